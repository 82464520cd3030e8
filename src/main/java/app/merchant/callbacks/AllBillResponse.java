/*
 * Handles a successful bill lookup reply by parsing the JSON and deciding where the user goes
 * next. When logout is false and success is true, the data field is decrypted with the app's
 * derived key and parsed into a checkout basket stored on the activity. That basket is then sent,
 * with the organization name and image URL, to the bill payment screen. A reply with success false
 * and a message shows that message as a toast. A logout that is true or absent ends the session
 * and returns to the welcome screen.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.AllBillActivity;
import af.hesab.app.merchant.activities.BillPaymentAllTypeActivity;
import af.hesab.app.merchant.activities.WelcomePageActivity;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import app.common.AppUtils;
import app.json.MerchantJsonParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllBillResponse implements com.android.volley.Response.Listener<String> {

    private final AllBillActivity activity;

    /**
     * Passed unchanged, along with organizationName, as extras to the payment screen.
     */
    private final String imageUrl;
    private final String organizationName;

    public AllBillResponse(AllBillActivity activity, String organizationName, String imageUrl) {
        this.activity = activity;
        this.organizationName = organizationName;
        this.imageUrl = imageUrl;
    }

    @Override
    public void onResponse(String response) {
        AllBillActivity.hideProgress(activity);

        AppUtils.logDebug(AllBillActivity.getTag(), response);

        try {
            JSONObject jsonObject = new JSONObject(response);
            // A missing logout key counts as a logout, so the else branch runs both when it is
            // true and when it is absent.
            if (jsonObject.has("logout") && !jsonObject.getBoolean("logout")) {
                if (jsonObject.has("success") && jsonObject.getBoolean("success")) {
                    String data = jsonObject.getString("data");
                    data = AllBillActivity.getApp(activity).decryptWithDerivedKey(data);
                    AppUtils.logDebug(AllBillActivity.getTag(), "AfterDec:: " + data);
                    JSONArray jsonArray = new JSONArray(data);
                    AllBillActivity.setBasket(activity, MerchantJsonParser.parseCheckoutBasketAccountsBill(jsonArray));

                    // The basket is read back from the activity after being stored, and the
                    // payment screen opens only when the parser returned a non-null basket.
                    if (AllBillActivity.getBasket(activity) != null) {
                        Log.d(AllBillActivity.getTag(), "AllBillActivity: " + AllBillActivity.getBasket(activity).getBillNumber() + AllBillActivity.getBasket(activity).getBillAmount() + AllBillActivity.getBasket(activity).getBillDate());
                        Intent intent = new Intent(activity, BillPaymentAllTypeActivity.class);
                        intent.putExtra("data", AllBillActivity.getBasket(activity));
                        intent.putExtra("OrganizationName", organizationName);
                        intent.putExtra("imageUrl", imageUrl);
                        activity.startActivity(intent);
                    }
                } else if (jsonObject.has("message")) {
                    Toast.makeText(AllBillActivity.getApp(activity), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                }
            } else {
                AllBillActivity.getApp(activity).logout(AllBillActivity.getTag());
                Intent intent = new Intent(AllBillActivity.getApp(activity), WelcomePageActivity.class);
                // Clearing the task removes the bill screens from the back stack, so Back cannot
                // return to them after logout.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                activity.finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AppUtils.logDebug(AllBillActivity.getTag(), e.getMessage());
        }

    }

}
