/*
 * Scroll listener that loads another page of ActivitiesFragment's list when the user drags to its
 * end. A drag sets dataLoaded, and onScrolled fetches for sharedDate only while currentPage is 0
 * and graphDay is at most 10.
 */
package app.merchant.ui;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

public class PaginationScrollListener extends RecyclerView.OnScrollListener {

    private final ActivitiesFragment fragment;

    public PaginationScrollListener(ActivitiesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING)
            fragment.dataLoaded = true;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        fragment.pageIndex = fragment.layoutManager.getChildCount();
        fragment.lastCount = fragment.layoutManager.getItemCount();
        fragment.refreshCount = fragment.layoutManager.findFirstVisibleItemPosition();
        if (fragment.currentPage == 0 && fragment.dataLoaded) {
            // The end is reached when the visible child count plus the first visible index equals
            // the item count, e.g. 10 + 40 == 50. Clearing dataLoaded and setting currentPage to 1
            // stop repeat fetches while that fetch runs.
            if (fragment.pageIndex + fragment.refreshCount == fragment.lastCount && fragment.graphDay <= 10) {
                fragment.dataLoaded = false;
                fragment.loadMoreProgress.setVisibility(View.VISIBLE);
                fragment.currentPage = 1;
                fragment.graphDay++;
                Log.d(ActivitiesFragment.TAG, "Call From Line 537");
                fragment.fetchTransactions(ActivitiesFragment.sharedDate);
            }
        }
    }
}
