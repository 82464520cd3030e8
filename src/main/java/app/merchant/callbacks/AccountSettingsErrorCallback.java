package app.merchant.callbacks;

import af.hesab.app.merchant.activities.AccountSettingsActivity;
import af.hesab.app.merchant.application.MyApp;

import android.content.Intent;

import app.common.AppUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * A failed password check clears the checking flag and broadcasts status 4 on the action the
 * password reply handler uses for statuses 1 to 3.
 */
public class AccountSettingsErrorCallback implements Response.ErrorListener {
    public final AccountSettingsActivity activity;

    public AccountSettingsErrorCallback(AccountSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.isAuthenticating = false;
        Intent intent = new Intent("af.hesab.app.merchant.CheckPasswordforResetPasswordUI");
        intent.putExtra("status", 4);
        MyApp.getAppInstance().sendBroadcast(intent);
        AppUtils.handleVolleyError(error, AccountSettingsActivity.getTag());
    }
}
