/*
 * Reports a failed Volley request for the business-info screen through the shared error handler
 * under that fragment's log tag, leaving the fragment's state unchanged.
 */
package app.merchant.ui;

import app.common.AppUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class AccountErrorLogListener implements Response.ErrorListener {
    public final BusinessInfoFragment owner;

    public AccountErrorLogListener(BusinessInfoFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        AppUtils.handleVolleyError(error, BusinessInfoFragment.getLogTag());
    }
}
