/*
 * Handles the sales mini-report reply. An explicit logout false means the session is still valid.
 * In that case the encrypted reports field is decrypted with the app's derived key and parsed into
 * report objects. The list is then handed to the activity, the adapter is refreshed, the load is
 * marked complete and a view update is broadcast. Any other reply ends the session and returns to
 * the welcome page.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.MiniReportMerchantSales;
import af.hesab.app.merchant.activities.WelcomePageActivity;
import af.hesab.app.merchant.application.MyApp;

import android.content.Intent;
import android.util.Log;

import app.common.AppUtils;
import app.json.MerchantJsonParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MiniReportSalesResponseListener implements com.android.volley.Response.Listener<String> {
    public final MiniReportMerchantSales sales;

    public MiniReportSalesResponseListener(MiniReportMerchantSales miniReportMerchantSales) {
        this.sales = miniReportMerchantSales;
    }

    @Override
    public void onResponse(String response) {
        AppUtils.logDebug(MiniReportMerchantSales.TAG, response);
        this.sales.dismissProgress();
        this.sales.isLoading = false;
        try {
            JSONObject jsonObject = new JSONObject(response);
            // A missing logout key and logout true both fall through to the logout steps below.
            if (jsonObject.has("logout") && !jsonObject.getBoolean("logout")) {
                String decrypted = this.sales.app.decryptWithDerivedKey(jsonObject.getString("reports"));
                AppUtils.logDebug(MiniReportMerchantSales.TAG, "AfterDec:: " + decrypted);
                // The decrypted text must be a JSON array; anything else throws and is handled as
                // a parse failure.
                JSONArray reportArray = new JSONArray(decrypted);
                this.sales.setReports(MerchantJsonParser.parseReports(reportArray));
                this.sales.adapter.notifyDataSetChanged();
                Log.d(MiniReportMerchantSales.TAG, " size: " + this.sales.getReports().size());
                this.sales.isLoaded = true;
                MyApp.getAppInstance().sendBroadcast(new Intent("af.hesab.app.merchant.updateViewsActivitiesReceiver"));
                // Returning here keeps the success path out of the logout steps that follow.
                return;
            }
            this.sales.app.logout(MiniReportMerchantSales.TAG);
            this.sales.finish();
            Intent intent = new Intent(this.sales.app, WelcomePageActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            this.sales.startActivity(intent);
        } catch (JSONException e) {
            AppUtils.logDebug(MiniReportMerchantSales.TAG, e.getMessage());
            e.printStackTrace();
            MyApp.getAppInstance().sendBroadcast(new Intent("af.hesab.app.merchant.updateViewsActivitiesReceiver"));
        }
    }
}
