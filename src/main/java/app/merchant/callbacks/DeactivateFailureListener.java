/*
 * On a network error from the deactivation request, toasts a deactivation error through the
 * application instance, hands the error to the shared Volley handler and hides the activity's
 * progress dialog.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.DeactivateActivity;
import af.hesab.app.merchant.application.MyApp;

import android.widget.Toast;

import app.common.AppUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class DeactivateFailureListener implements Response.ErrorListener {
    private final DeactivateActivity activity;
    public DeactivateFailureListener(DeactivateActivity act) { activity = act; }
    @Override
    public void onErrorResponse(VolleyError error) {
        Toast.makeText(MyApp.getAppInstance(), R.string.error_while_deactivating_account, Toast.LENGTH_SHORT).show();
        AppUtils.handleVolleyError(error, DeactivateActivity.class.getName());
        // Unlike the password-check error listener, this one sends no status broadcast and leaves
        // isAuthenticating untouched.
        DeactivateActivity.hideProgressDialog(activity);
    }
}
