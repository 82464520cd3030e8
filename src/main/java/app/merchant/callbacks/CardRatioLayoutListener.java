package app.merchant.callbacks;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.CashInByMerchantActivityLikeHesabPay;

import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Sizes the account card pager once it is laid out: its height is its width divided by
 * card_ratio, so each card keeps the shape of a bank card. It runs once and then removes itself.
 */
public class CardRatioLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final CashInByMerchantActivityLikeHesabPay activity;

    public CardRatioLayoutListener(CashInByMerchantActivityLikeHesabPay a) {
        activity = a;
    }

    @Override
    public void onGlobalLayout() {
        activity.viewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        int width = activity.viewPager.getMeasuredWidth();
        TypedValue ratio = new TypedValue();
        activity.getResources().getValue(R.dimen.card_ratio, ratio, true);
        double height = width / ratio.getFloat();

        ViewGroup.LayoutParams params = activity.viewPager.getLayoutParams();
        params.width = width;
        params.height = (int) height;
        activity.viewPager.setLayoutParams(params);
    }
}
