package app.merchant.callbacks;

import af.hesab.app.merchant.activities.PayWithHesabActivity;

import app.common.AppUtils;

import g.a.a.s.a_2;
import g.a.a.x;

/**
 * On failure, the error goes to the shared handler before the progress is dismissed.
 */
public class PayWithHesabErrorListener2 implements a_2 {

    public final PayWithHesabActivity activity;

    public PayWithHesabErrorListener2(PayWithHesabActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void a(x error) {
        AppUtils.handleVolleyError(error, PayWithHesabActivity.getTag());
        PayWithHesabActivity.dismissProgress(activity);
    }
}
