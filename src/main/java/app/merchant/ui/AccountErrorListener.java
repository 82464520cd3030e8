/*
 * Handles a failed Volley request for the business-info screen by passing the error to the shared
 * handler, tagged with that fragment's log tag.
 */
package app.merchant.ui;

import app.common.AppUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class AccountErrorListener implements Response.ErrorListener {
    public final BusinessInfoFragment owner;

    public AccountErrorListener(BusinessInfoFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        AppUtils.handleVolleyError(error, BusinessInfoFragment.getLogTag());
    }
}
