/*
 * Asks the site search screen to load its current page again when the retry view is clicked,
 * without moving page forward.
 */
package cn.talrovio.android.wuxituangou;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {

    RetryClickListener(final SitesSearchListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        activity.loadPage(activity.page);
    }
    final SitesSearchListActivity activity;
}
