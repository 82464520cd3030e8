/*
 * Fills the pay screen's price views from the transaction-fee reply. Any reply that parses marks
 * the screen loaded, whatever its success value. On success, the data field is decrypted with
 * decryptWithDerivedKey and its amounts go to the total, tax and receivable views.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.PayWithHesabActivity;

import android.database.SQLException;

import app.common.AppUtils;

import com.android.volley.Response.Listener;

import org.json.JSONException;
import org.json.JSONObject;

public class PayWithHesabTransactionFeeResponseListener implements Listener<String> {

    public final PayWithHesabActivity activity;

    public PayWithHesabTransactionFeeResponseListener(PayWithHesabActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        activity.hideProgressDialog();
        AppUtils.logDebug(PayWithHesabActivity.TAG, response);
        try {
            JSONObject jsonObj = new JSONObject(response);
            activity.hideProgressDialog();
            // Set before the success check, so a reply with success false still counts as loaded.
            activity.isLoaded = true;
            if (jsonObj.has("success") && jsonObj.getBoolean("success")) {

                String data;
                data = jsonObj.getString("data");
                AppUtils.logDebug(PayWithHesabActivity.TAG, "data:: " + data);
                String myData = activity.app.decryptWithDerivedKey(data);
                AppUtils.logDebug(PayWithHesabActivity.TAG, "AfterDec:: " + myData);
                JSONObject aStoreObj = new JSONObject(myData);

                // Only tax and receivedAmount are checked. A missing totalAmount makes get throw
                // before any view is set, and a missing currencyName throws after the total and
                // tax are written.
                if (aStoreObj.has("tax") && aStoreObj.has("receivedAmount")) {
                    activity.totalPriceView.setText(aStoreObj.get("totalAmount") + "");
                    activity.taxView.setText(aStoreObj.get("tax") + " %");
                    // Tax 10 shows as "10 %", while amount and currency are joined with no space:
                    // receivedAmount 950 and currencyName AFN show as 950AFN.
                    activity.receivableView.setText(aStoreObj.get("receivedAmount") + "" + aStoreObj.get("currencyName"));
                }
            }
        } catch (JSONException | SQLException e) {
            AppUtils.logDebug(PayWithHesabActivity.TAG, e.getMessage());
            e.printStackTrace();
            activity.hideProgressDialog();
        }
    }
}
