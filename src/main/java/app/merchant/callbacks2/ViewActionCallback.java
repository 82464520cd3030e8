package app.merchant.callbacks2;

import android.view.View;

/** A list reports a tap or a long press on one of its rows. */
public interface ViewActionCallback {
    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);
}
