/*
 * Handles the reply to voiding a sale order. The whole body is decrypted and parsed as JSON, and
 * the progress dialog is dismissed on every path. A cancellation toast appears only when a logout
 * key is present and success is true.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.SaleOrderDetailsActivity;
import af.hesab.app.merchant.application.MyApp;
import app.common.AppUtils;

import android.widget.Toast;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SaleOrderVoidResponseListener implements Response.Listener<String> {
    public final SaleOrderDetailsActivity activity;

    public SaleOrderVoidResponseListener(SaleOrderDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String encryptedResponse) {
        activity.isLoading = false;
        AppUtils.logDebug(SaleOrderDetailsActivity.getTag(), encryptedResponse);
        try {
            String response = MyApp.getAppInstance().decryptString(encryptedResponse);
            JSONObject responseJSON = new JSONObject(response);
            AppUtils.logDebug(SaleOrderDetailsActivity.getTag() + "Void", response);

            // Only the presence of logout is checked, not its value; when it is present, success
            // must also exist or getBoolean throws into the catch below.
            if (responseJSON.has("logout")) {

                if (responseJSON.getBoolean("success")) {
                    SaleOrderDetailsActivity.dismissProgressDialogOf(activity);
                    Toast.makeText(activity.app, R.string.transaction_cancelled, Toast.LENGTH_SHORT).show();
                } else {
                    SaleOrderDetailsActivity.dismissProgressDialogOf(activity);
                }
            } else SaleOrderDetailsActivity.dismissProgressDialogOf(activity);
        } catch (JSONException e) {
            SaleOrderDetailsActivity.dismissProgressDialogOf(activity);
            AppUtils.logDebug(SaleOrderDetailsActivity.getTag(), e.getMessage());
            e.printStackTrace();
            // isCompleted is reset only when parsing fails.
            activity.isCompleted = false;
        }
    }
}
