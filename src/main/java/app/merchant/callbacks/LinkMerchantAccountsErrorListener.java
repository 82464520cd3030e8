/*
 * Handles a failed bank-accounts request for LinkMerchantAccountActivity. It clears the loading
 * flag and dismisses the progress dialog, then reads the HTTP error body if there is one. A JSON
 * body with responseCode 17 resets the loaded bank state and hides both the account and spinner
 * frames. Errors without a body go to the shared Volley handler. On every path, a
 * bank-account-settings broadcast with ui_type 1 is sent at the end.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.LinkMerchantAccountActivity;
import af.hesab.app.merchant.application.MyApp;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.AppUtils;

public class LinkMerchantAccountsErrorListener implements com.android.volley.Response.ErrorListener {
    public final LinkMerchantAccountActivity linkAccountActivity;

    public LinkMerchantAccountsErrorListener(LinkMerchantAccountActivity linkAccountActivity) {
        this.linkAccountActivity = linkAccountActivity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        AppUtils.logDebug(LinkMerchantAccountActivity.TAG, error.toString());
        linkAccountActivity.isLoadingAccounts = false;
        linkAccountActivity.dismissProgressDialog();
        com.android.volley.NetworkResponse networkResponse = error.networkResponse;
        // In Volley, networkResponse is null for errors such as timeouts or no connection, and
        // then there is no body to inspect.
        byte[] htmlBodyBytes = networkResponse != null ? networkResponse.data : null;
        if (htmlBodyBytes != null) {
            // The bytes are decoded with the platform default charset.
            String errorResponse = new String(htmlBodyBytes);
            Log.d(LinkMerchantAccountActivity.TAG, "onErrorResponse: " + errorResponse);
            try {
                JSONObject jsonObject = new JSONObject(errorResponse);
                if (jsonObject.has("responseCode") && jsonObject.getInt("responseCode") == 17) {
                    // banksLoaded goes false and the account list is emptied in place, so later
                    // code sees no loaded accounts.
                    linkAccountActivity.banksLoaded = false;
                    linkAccountActivity.bankAccounts.clear();
                    linkAccountActivity.accountFrame.setVisibility(View.GONE);
                    linkAccountActivity.spinnerFrame.setVisibility(View.GONE);

                }
            } catch (JSONException e) {
                // A non-JSON body, or any other responseCode, leaves the account state and frames
                // as they were.
                e.printStackTrace();
            }
        } else {
            AppUtils.handleVolleyError(error, LinkMerchantAccountActivity.TAG);
        }

        Intent intent = new Intent("af.hesab.app.merchant.bankAccountSettingsNetworkRequestedUI");
        intent.putExtra("ui_type", 1);
        MyApp.getAppInstance().sendBroadcast(intent);
    }
}
