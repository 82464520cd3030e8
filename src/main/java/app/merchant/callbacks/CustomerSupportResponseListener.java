/*
 * Fills CustomerSupportActivity's report-type list from a Volley response. The body is parsed as
 * JSON, turned into report types and handed to the adapter, and then isLoaded is set. Progress is
 * dismissed before parsing, so it goes away on every path.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.CustomerSupportActivity;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.AppUtils;
import app.json.MerchantJsonParser;

public class CustomerSupportResponseListener implements com.android.volley.Response.Listener<String> {
    public final CustomerSupportActivity supportActivity;

    public CustomerSupportResponseListener(CustomerSupportActivity supportActivity) {
        this.supportActivity = supportActivity;
    }

    @Override
    public void onResponse(String response) {
        CustomerSupportActivity.dismissProgress(supportActivity);
        AppUtils.logDebug(CustomerSupportActivity.getTag() + "Response", response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            // If parsing throws, reportTypes, the adapter items and isLoaded all keep their
            // earlier values; the error is only logged.
            supportActivity.reportTypes = MerchantJsonParser.parseReportTypes(jsonObject);
            supportActivity.reportAdapter.setItems(supportActivity.reportTypes);
            supportActivity.isLoaded = true;
        } catch (JSONException e) {
            e.printStackTrace();
            AppUtils.logDebug(CustomerSupportActivity.getTag(), e.getMessage());
        }
    }
}
