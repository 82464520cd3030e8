/*
 * Handles a failed bank-account request for BusinessInfoFragment. It dismisses the progress dialog
 * and broadcasts ui_type 3 with success false, the same failure broadcast the response listener
 * sends. It then hands the error to AppUtils.handleVolleyError.
 */
package app.merchant.ui;

import android.content.Intent;

import app.common.AppUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class SettingsErrorListener implements Response.ErrorListener {
    private final BusinessInfoFragment fragment;

    SettingsErrorListener(BusinessInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        BusinessInfoFragment.dismissProgressDialog(fragment);
        Intent intent = new Intent("af.hesab.app.merchant.bankAccountSettingsNetworkRequestedUI");
        intent.putExtra("ui_type", 3);
        intent.putExtra("success", false);
        fragment.app.sendBroadcast(intent);

        AppUtils.handleVolleyError(volleyError, BusinessInfoFragment.getLogTag());
    }
}
