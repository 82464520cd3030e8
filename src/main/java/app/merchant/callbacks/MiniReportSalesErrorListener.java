/*
 * Handles a failed sales mini-report request. It first resets the loading state, dismisses the
 * progress dialog and broadcasts a view refresh. Then it either shows the server's message from
 * the error body or, when no body came back, passes the error to the shared Volley handler.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.MiniReportMerchantSales;
import af.hesab.app.merchant.application.MyApp;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import app.common.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MiniReportSalesErrorListener implements com.android.volley.Response.ErrorListener {
    public final MiniReportMerchantSales sales;

    public MiniReportSalesErrorListener(MiniReportMerchantSales miniReportMerchantSales) {
        this.sales = miniReportMerchantSales;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError volleyError) {
        this.sales.isLoading = false;
        this.sales.dismissProgress();
        MyApp.getAppInstance().sendBroadcast(new Intent("af.hesab.app.merchant.updateViewsActivitiesReceiver"));
        // errors without a server response (e.g. timeouts) carry no body
        byte[] data = volleyError.networkResponse != null ? volleyError.networkResponse.data : null;
        if (data != null) {
            // The bytes are decoded with the platform's default charset.
            String body = new String(data);
            Log.d(MiniReportMerchantSales.TAG, "onErrorResponse: " + body);
            try {
                JSONObject jsonObject = new JSONObject(body);
                Log.d(MiniReportMerchantSales.TAG, "onErrorResponse: " + jsonObject.getString("success"));
                Log.d(MiniReportMerchantSales.TAG, "onErrorResponse: " + jsonObject.getString("message"));
                // The message is shown only when the body explicitly reports success false. Any
                // JSONException, including one from a missing success or message key, is only
                // printed.
                if (jsonObject.has("success") && !jsonObject.getBoolean("success")) {
                    Toast.makeText(this.sales.app, "" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    jsonObject.getInt("responseCode");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            AppUtils.handleVolleyError(volleyError, MiniReportMerchantSales.TAG);
        }
    }
}
