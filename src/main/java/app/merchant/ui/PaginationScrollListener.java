package app.merchant.ui;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

/**
 * Fetches the next batch of transactions when the user scrolls the list to its end.
 */
public class PaginationScrollListener extends RecyclerView.OnScrollListener {

    private final ActivitiesFragment fragment;

    public PaginationScrollListener(ActivitiesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Loading is allowed only after a user drag, so scroll callbacks alone never start a
        // fetch.
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING)
            ActivitiesFragment.setDataLoaded(fragment,true);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        ActivitiesFragment.setPageIndex(fragment,fragment.layoutManager.e());
        ActivitiesFragment.setLastCount(fragment,fragment.layoutManager.j());
        ActivitiesFragment.setRefreshCount(fragment,fragment.layoutManager.G());
        // Both conditions are reset just below, before the fetch starts, so each drag can start at
        // most one request.
        if (ActivitiesFragment.getCurrentPage(fragment) == 0 && ActivitiesFragment.getDataLoaded(fragment)) {
            // Once graphDay passes 10, scrolling loads nothing more.
            if (ActivitiesFragment.getPageIndex(fragment) + ActivitiesFragment.getRefreshCount(fragment) == ActivitiesFragment.getLastCount(fragment) && fragment.graphDay <= 10) {
                ActivitiesFragment.setDataLoaded(fragment,false);
                ActivitiesFragment.getLoadMoreProgress(fragment).setVisibility(View.VISIBLE);
                ActivitiesFragment.setCurrentPage(fragment,1);
                fragment.graphDay++;
                Log.d(ActivitiesFragment.getLogTag(), "Call From Line 537");
                ActivitiesFragment.fetchTransactions(fragment,ActivitiesFragment.getSharedDate());
            }
        }
    }
}
