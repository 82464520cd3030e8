/*
 * Volley error listener for RegisterActivity. It hides the registration progress indicator and
 * then passes the error to the shared Volley error handler with the activity's log tag.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.RegisterActivity;

import app.common.AppUtils;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;

/**
 * Represents the error listener for registration
 */
public class RegisterErrorListener implements ErrorListener {

    public final RegisterActivity activity;

    public RegisterErrorListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        RegisterActivity.hideProgress(activity);
        AppUtils.handleVolleyError(volleyError, RegisterActivity.getTag());
    }
}
