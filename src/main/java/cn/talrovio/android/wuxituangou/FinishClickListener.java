/*
 * Finishes the setting activity when the bound view is clicked, whichever view that is.
 */
package cn.talrovio.android.wuxituangou;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {

    FinishClickListener(final SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        activity.finish();
    }

    final SettingActivity activity;
}
