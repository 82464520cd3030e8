package af.hesab.app.merchant.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be switched off: while paging is disabled the user can't swipe,
 * and pages change only when the code sets them.
 */
public class ProgrammaticSwipeViewPager extends ViewPager {

    private boolean pagingEnabled = true;

    public ProgrammaticSwipeViewPager(Context context) {
        super(context);
    }

    public ProgrammaticSwipeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onTouchEvent(event);
    }
}
