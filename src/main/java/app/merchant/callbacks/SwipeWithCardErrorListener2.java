package app.merchant.callbacks;

import af.hesab.app.merchant.activities.SwipeWithCardActivity;

import app.common.AppUtils;

import g.a.a.s.a_2;
import g.a.a.x;

/**
 * On failure, the error goes to the shared handler before the progress dialog is hidden.
 */
public class SwipeWithCardErrorListener2 implements a_2 {

    public final SwipeWithCardActivity activity;

    public SwipeWithCardErrorListener2(SwipeWithCardActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void a(x error) {
        AppUtils.handleVolleyError(error, SwipeWithCardActivity.getTag());
        SwipeWithCardActivity.hideProgressDialog(activity);
    }
}
