/*
 * On a network error while loading a receipt, marks it neither loading nor loaded, broadcasts the
 * receipt view-update action and passes the error to the shared Volley handler.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.ReceiptActivity;

import android.content.Intent;

import app.common.AppUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class ReceiptErrorListener implements Response.ErrorListener {
    private final ReceiptActivity activity;

    public ReceiptErrorListener(ReceiptActivity act) {
        activity = act;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Both flags are set before the broadcast, so whoever handles it sees the failed state.
        ReceiptActivity.setLoaded(activity, false);
        ReceiptActivity.setLoading(activity, false);
        activity.sendBroadcast(new Intent("af.hesab.app.merchant.updateViewsReceiptReceiver"));

        AppUtils.handleVolleyError(error, ReceiptActivity.getTag());
    }

}
