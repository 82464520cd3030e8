package af.hesab.app.merchant.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A row that slides its main view (the last child) sideways to reveal the view behind it (the
 * first child). A horizontal drag moves the main view; on release it settles open when dragged
 * past half the width of the view behind, closed otherwise. With a single child it is a plain
 * container.
 */
public class SwipeRevealLayout extends FrameLayout {

    /**
     * Told whenever the row settles open or closed.
     */
    public interface SwipeListener {
        void onStateChanged(SwipeRevealLayout layout, boolean opened);
    }

    public boolean opened = false;
    public SwipeListener swipeListener;
    public float downX;
    public float startTranslation;
    public boolean dragging = false;
    public int touchSlop;

    public SwipeRevealLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeListener(SwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    public boolean isOpened() {
        return opened;
    }

    public View getMainView() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    /**
     * Width of the view behind the main view, which is how far the row opens.
     */
    public int getRevealWidth() {
        return getChildCount() > 1 ? getChildAt(0).getWidth() : 0;
    }

    public void open(boolean animation) {
        moveTo(-getRevealWidth(), animation);
        setOpened(true);
    }

    public void close(boolean animation) {
        moveTo(0, animation);
        setOpened(false);
    }

    public void moveTo(float translation, boolean animation) {
        View main = getMainView();
        if (main == null) {
            return;
        }
        if (animation) {
            main.animate().translationX(translation).start();
        } else {
            main.setTranslationX(translation);
        }
    }

    public void setOpened(boolean opened) {
        boolean changed = this.opened != opened;
        this.opened = opened;
        if (changed && swipeListener != null) {
            swipeListener.onStateChanged(this, opened);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (getRevealWidth() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                startTranslation = getMainView().getTranslationX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getRevealWidth() == 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                startTranslation = getMainView().getTranslationX();
                return true;
            case MotionEvent.ACTION_MOVE:
                float translation = startTranslation + event.getX() - downX;
                // Kept between fully closed (0) and fully open (minus the reveal width).
                translation = Math.max(-getRevealWidth(), Math.min(0, translation));
                getMainView().setTranslationX(translation);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (-getMainView().getTranslationX() > getRevealWidth() / 2f) {
                    open(true);
                } else {
                    close(true);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
