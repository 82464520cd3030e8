package app.merchant.callbacks;

import af.hesab.app.merchant.activities.LoginActivity;

import app.common.AppUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * A failed sign-in request: the progress closes, the form can be sent again, and the error is
 * shown by the shared handler.
 */
public class LoginErrorListener implements Response.ErrorListener {
    public final LoginActivity activity;

    public LoginErrorListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        LoginActivity.hideProgressDialog(activity);
        activity.loginInProgress = false;
        AppUtils.handleVolleyError(error, LoginActivity.getTag());
    }
}
