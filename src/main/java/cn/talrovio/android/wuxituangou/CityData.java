/*
 * Declares an empty final class with no fields or methods.
 */
package cn.talrovio.android.wuxituangou;

public final class CityData {
}
