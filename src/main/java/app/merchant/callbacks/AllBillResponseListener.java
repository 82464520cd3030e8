/*
 * Handles the Volley response that lists bill organizations for AllBillActivity. The response body
 * is a JSON object, and its logout flag controls what happens next. Processing continues only when
 * logout is explicitly false; otherwise the session ends and the user is sent back to the welcome
 * screen. On success, the encrypted data field is decrypted with the app's derived key, parsed
 * into organizations and shown through a new adapter. On failure, any server message is shown as a
 * toast. The progress indicator is hidden first, so it disappears on every path, including
 * malformed JSON.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.AllBillActivity;
import af.hesab.app.merchant.activities.WelcomePageActivity;
import af.hesab.app.merchant.model.BillOrganizations;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.common.AppUtils;
import app.json.MerchantJsonParser;

public class AllBillResponseListener implements com.android.volley.Response.Listener<String> {
    public final AllBillActivity allBillActivity;

    public AllBillResponseListener(AllBillActivity allBillActivity) {
        this.allBillActivity = allBillActivity;
    }

    @Override
    public void onResponse(String response) {
        AllBillActivity.hideProgress(allBillActivity);
        AppUtils.logDebug(AllBillActivity.getTag(), response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            // A missing logout key is handled the same as logout true: both fall to the else
            // branch and end the session.
            if (jsonObject.has("logout") && !jsonObject.getBoolean("logout")) {
                if (jsonObject.has("success") && jsonObject.getBoolean("success")) {
                    // The shared organization list is emptied before the data field is read and
                    // decrypted, so a parse failure after this point leaves the list empty rather
                    // than holding old entries.
                    AllBillActivity.getOrganizations(allBillActivity).clear();
                    String data = jsonObject.getString("data");
                    String afterDec = AllBillActivity.getApp(allBillActivity).decryptWithDerivedKey(data);
                    AppUtils.logDebug(AllBillActivity.getTag(), "AfterDec:: " + afterDec);
                    JSONArray jsonArray = new JSONArray(afterDec);
                    // Parsed entries go in first, then two fixed entries are inserted at indices 0
                    // and 1. For example, three parsed organizations give a five-item list with
                    // the fixed ones on top.
                    AllBillActivity.getOrganizations(allBillActivity).addAll(MerchantJsonParser.parseBillOrganizations(jsonArray));
                    Log.d(AllBillActivity.getTag(), "brishnaBillArrayList Size : " + AllBillActivity.getOrganizations(allBillActivity).size());
                    // Fixed entries placed at the top of the list
                    BillOrganizations brishnaBillPayment = new BillOrganizations("", "Breshna BillPayment", "Breshna", 9999, "");
                    BillOrganizations hdPlusBillPayment = new BillOrganizations("", "HD+ BillPayment", "HD+", 1000, "");
                    AllBillActivity.getOrganizations(allBillActivity).add(0, brishnaBillPayment);
                    AllBillActivity.getOrganizations(allBillActivity).add(1, hdPlusBillPayment);
                    // A fresh adapter is built over the same list on each success and attached to
                    // the list view before it is notified.
                    AllBillActivity.setAdapter(allBillActivity, allBillActivity.new OrganizationAdapter(AllBillActivity.getOrganizations(allBillActivity)));
                    AllBillActivity.getBillsList(allBillActivity).setAdapter(AllBillActivity.getAdapter(allBillActivity));
                    AllBillActivity.getAdapter(allBillActivity).notifyDataSetChanged();

                } else {
                    if (jsonObject.has("message")) {
                        Toast.makeText(AllBillActivity.getApp(allBillActivity),
                                jsonObject.getString("message"), Toast.LENGTH_LONG).show();

                    }

                }
            } else {
                // NEW_TASK together with CLEAR_TASK leaves the welcome screen as the only activity
                // in the new task, and finish() closes this one.
                AllBillActivity.getApp(allBillActivity).logout(AllBillActivity.getTag());
                Intent intent = new Intent(AllBillActivity.getApp(allBillActivity), WelcomePageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                allBillActivity.startActivity(intent);
                allBillActivity.finish();
            }
        } catch (JSONException e) {
            // Malformed JSON is only logged; the user gets no toast or other feedback.
            e.printStackTrace();
            AppUtils.logDebug(AllBillActivity.getTag(), e.getMessage());
        }

    }
}
