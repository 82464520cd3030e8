/*
 * Turns touches on RecyclerView items into ViewActionCallback clicks by feeding intercepted events
 * to a GestureDetector, whose listener handles long presses. It never intercepts, so scrolling and
 * the children's own touch handling carry on.
 */
package app.common;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import app.merchant.callbacks2.ViewActionCallback;

public class RecyclerItemTouchListener implements RecyclerView.OnItemTouchListener {
    public GestureDetector detector;
    public ViewActionCallback listener;

    public RecyclerItemTouchListener(final Context context, final RecyclerView recyclerView, final ViewActionCallback listener) {
        this.listener = listener;
        detector = new GestureDetector(context, new RecyclerItemGestureListener(this, recyclerView, listener));
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

        View child = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());

        // Because of the && order, the detector only sees events over a child while a listener is
        // set. It returns true on the ACTION_UP of a single tap, since onSingleTapUp returns true.
        if (child != null && listener != null && detector.onTouchEvent(motionEvent)) {
            listener.onItemClick(child, recyclerView.getChildAdapterPosition(child));
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

    }


}
