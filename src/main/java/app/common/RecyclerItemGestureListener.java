/*
 * Gesture callbacks for the GestureDetector that RecyclerItemTouchListener owns. Returning true
 * from onSingleTapUp makes the detector report a tap, which the owner turns into onItemClick. A
 * long press is reported here directly.
 */
package app.common;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import app.merchant.callbacks2.ViewActionCallback;

public class RecyclerItemGestureListener extends GestureDetector.SimpleOnGestureListener {



    public final RecyclerView recyclerView;
    public final ViewActionCallback listener;
    public final RecyclerItemTouchListener owner;

    public RecyclerItemGestureListener(RecyclerItemTouchListener ownerG, RecyclerView recyclerView, ViewActionCallback listener) {
        this.owner = ownerG;
        this.recyclerView = recyclerView;
        this.listener = listener;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());

        if (child != null && this.listener != null) {
            // getChildAdapterPosition can return RecyclerView.NO_POSITION (-1) for a child whose
            // adapter position is not known.
            this.listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));

        }
    }
}
