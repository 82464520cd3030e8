/*
 * Sizes the account-linking card pager once a layout pass has measured it. The pager height is its
 * measured width divided by the card ratio dimension, and the surrounding card layout is made 30
 * pixels taller than the pager.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.LinkMerchantAccountActivity;

import android.util.TypedValue;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class CardLayoutSizer implements ViewTreeObserver.OnGlobalLayoutListener {

    private final LinkMerchantAccountActivity activity;
    private final RelativeLayout layout;

    public CardLayoutSizer(LinkMerchantAccountActivity a, RelativeLayout r){

        activity = a;
        layout  = r;

    }

    @Override
    public void onGlobalLayout() {

        // The listener removes itself first so it runs only once, because setting new layout
        // parameters below starts another layout pass.
        activity.viewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        int width = activity.viewPager.getMeasuredWidth();

        TypedValue ratio = new TypedValue();
        activity.getResources().getValue(R.dimen.card_ratio, ratio, true);
        // For example, a width of 856 with a ratio of 1.6 gives a height of 535.
        double height = width / ratio.getFloat();

        FrameLayout.LayoutParams pager = new FrameLayout.LayoutParams(
                width, (int) height);

        activity.viewPager.setLayoutParams(pager);

        //Size the card layout from the pager height

        LinearLayout.LayoutParams card = new LinearLayout.LayoutParams(width, (int) (height + 30));

        layout.setLayoutParams(card);

    }
}
