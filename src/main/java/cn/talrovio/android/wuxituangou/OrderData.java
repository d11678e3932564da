package cn.talrovio.android.wuxituangou;

/**
 * Empty final class with no members, holding no data or behaviour.
 */
public final class OrderData
{
}
