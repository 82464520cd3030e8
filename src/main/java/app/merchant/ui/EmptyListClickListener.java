/*
 * Click handler for ActivitiesFragment's empty-list view: it fetches transactions starting from
 * "0" only when allTransactions is empty, and otherwise fetches nothing.
 */
package app.merchant.ui;

import android.util.Log;
import android.view.View;

public class EmptyListClickListener implements View.OnClickListener {

    private final ActivitiesFragment fragment;

    public EmptyListClickListener(ActivitiesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.allTransactions.size() < 1) {
            Log.d(ActivitiesFragment.TAG, "Call From Line 391");
            fragment.fetchTransactions("0");
        } else
            fragment.allTransactions = fragment.allTransactions;
    }
}
