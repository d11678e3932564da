/*
 * Lets ImageLoader2 skip setting images while isBusy returns true.
 */
package cn.talrovio.android.goods;

public interface BusyChecker {
    boolean isBusy();
}
