/*
 * Processes the server reply to an Oqaab account lookup. A reply whose logout field is present and
 * false goes ahead. On success its encrypted data field is decrypted, the user details are shown
 * and the product list is bound to a new ProductAdapter on the recycler; otherwise any message is
 * shown in a toast. A reply without logout, or with logout true, ends the session and restarts at
 * the welcome screen.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.OqaabPaymentActivity;
import af.hesab.app.merchant.activities.WelcomePageActivity;
import app.common.AppUtils;
import app.json.MerchantJsonParser;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OqaabPaymentResponseListener implements Response.Listener<String> {
    public final OqaabPaymentActivity activity;

    public OqaabPaymentResponseListener(OqaabPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String s) {

        // The dialog is hidden before parsing, so it closes even when the reply is malformed.
        activity.hideProgressDialog();
        AppUtils.logDebug(OqaabPaymentActivity.getTag(), s);

        try {
            JSONObject responseJSON = new JSONObject(s);
            if (responseJSON.has("logout") && !responseJSON.getBoolean("logout")) {
                if (responseJSON.has("success") && responseJSON.getBoolean("success")) {
                    String data = responseJSON.getString("data");
                    AppUtils.logDebug(OqaabPaymentActivity.getTag(), "data:: " + data);
                    data = activity.getApp().decryptWithDerivedKey(data);
                    AppUtils.logDebug(OqaabPaymentActivity.getTag(), "AfterDec:: " + data);
                    JSONObject msisdnJson = new JSONObject(data);

                    activity.setOUserId(msisdnJson.getInt("oUserid"));
                    // firstName is stored through setPendingPin and lastName through
                    // setSelectedPhone; the name view then shows them joined by one space.
                    activity.setPendingPin(msisdnJson.getString("firstName"));
                    activity.setSelectedPhone(msisdnJson.getString("lastName"));
                    activity.getUserNameView().setText(activity.getPendingPin() + " " + activity.getSelectedPhone());
                    // products is itself a string holding a JSON array, so it is parsed a second
                    // time.
                    JSONArray productsJson = new JSONArray(msisdnJson.getString("products"));
                    activity.setProducts(MerchantJsonParser.parseOqaabProducts(productsJson));
                    AppUtils.logDebug(OqaabPaymentActivity.getTag(), " Size of data: " + activity.getProducts().size());
                    activity.setAdapter(activity.new ProductAdapter(activity.getProducts()));
                    activity.getProductRecycler().setAdapter(activity.getAdapter());
                    activity.getAdapter().notifyDataSetChanged();
                    activity.getPackageLayout().setVisibility(View.VISIBLE);

                } else if (responseJSON.has("message")) {
                    Toast.makeText(activity.getApp(), responseJSON.getString("message"), Toast.LENGTH_LONG).show();
                }
            } else {
                activity.getApp().logout(OqaabPaymentActivity.getTag());

                Intent intent = new Intent(activity.getApp(), WelcomePageActivity.class);
                // CLEAR_TASK together with NEW_TASK clears the existing task, so the back key
                // cannot return to a logged-out screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                activity.finish();
            }
        } catch (JSONException e) {
            // Parse errors are only logged; the user sees no message.
            e.printStackTrace();
            AppUtils.logDebug(OqaabPaymentActivity.getTag(), e.getMessage());
        }
    }
}
