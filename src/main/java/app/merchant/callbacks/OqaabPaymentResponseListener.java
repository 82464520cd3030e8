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

/**
 * Handles the lookup reply. On success it decrypts the payload, shows the name and product list,
 * and reveals the package layout.
 */
public class OqaabPaymentResponseListener implements Response.Listener<String> {
    public final OqaabPaymentActivity activity;

    public OqaabPaymentResponseListener(OqaabPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String s) {

        // Hidden before parsing, so the dialog closes even when the reply is malformed.
        OqaabPaymentActivity.hideProgressDialog(activity);
        AppUtils.logDebug(OqaabPaymentActivity.getTag(), s);

        try {
            JSONObject responseJSON = new JSONObject(s);
            // A missing "logout" key is handled like logout=true and signs the user out.
            if (responseJSON.has("logout") && !responseJSON.getBoolean("logout")) {
                if (responseJSON.has("success") && responseJSON.getBoolean("success")) {
                    String data = responseJSON.getString("data");
                    AppUtils.logDebug(OqaabPaymentActivity.getTag(), "data:: " + data);
                    // After decryption, the payload needs oUserid, firstName, lastName and a
                    // "products" string holding a JSON array. If any is missing, a JSONException
                    // skips the rest.
                    data = OqaabPaymentActivity.getApp(activity).decryptWithDerivedKey(data);
                    AppUtils.logDebug(OqaabPaymentActivity.getTag(), "AfterDec:: " + data);
                    JSONObject msisdnJson = new JSONObject(data);

                    OqaabPaymentActivity.setOUserId(activity, msisdnJson.getInt("oUserid"));
                    OqaabPaymentActivity.setPendingPin(activity, msisdnJson.getString("firstName"));
                    OqaabPaymentActivity.setSelectedPhone(activity, msisdnJson.getString("lastName"));
                    // The shown name is the two stored values joined by a single space.
                    OqaabPaymentActivity.getUserNameView(activity).setText(OqaabPaymentActivity.getPendingPin(activity) + " " + OqaabPaymentActivity.getSelectedPhone(activity));
                    JSONArray productsJson = new JSONArray(msisdnJson.getString("products"));
                    OqaabPaymentActivity.setProducts(activity, MerchantJsonParser.parseOqaabProducts(productsJson));
                    AppUtils.logDebug(OqaabPaymentActivity.getTag(), " Size of data: " + OqaabPaymentActivity.getProducts(activity).size());
                    // Each successful reply builds a new adapter, which replaces the previous
                    // list.
                    OqaabPaymentActivity.setAdapter(activity, activity.new ProductAdapter(OqaabPaymentActivity.getProducts(activity)));
                    OqaabPaymentActivity.getProductRecycler(activity).setAdapter(OqaabPaymentActivity.getAdapter(activity));
                    OqaabPaymentActivity.getAdapter(activity).c();
                    OqaabPaymentActivity.getPackageLayout(activity).setVisibility(View.VISIBLE);

                } else if (responseJSON.has("message")) {
                    Toast.makeText(OqaabPaymentActivity.getApp(activity), responseJSON.getString("message"), Toast.LENGTH_LONG).show();
                }
            } else {
                OqaabPaymentActivity.getApp(activity).logout(OqaabPaymentActivity.getTag());

                Intent intent = new Intent(OqaabPaymentActivity.getApp(activity), WelcomePageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                activity.finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AppUtils.logDebug(OqaabPaymentActivity.getTag(), e.getMessage());
        }
    }
}
