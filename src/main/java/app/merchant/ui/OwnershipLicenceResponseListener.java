/*
 * Volley success callback that parses one JSON response into both the licence list and the
 * ownership list of BusinessInfoFragment. Each list gets a fixed English prompt entry at index 0
 * and is pushed into its adapter, ownership first and licence second. A JSON failure shows the
 * parser message as a short toast.
 */
package app.merchant.ui;

import af.hesab.app.merchant.model.Licence;
import af.hesab.app.merchant.model.OwnerShip;

import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.AppUtils;
import app.json.MerchantJsonParser;

public class OwnershipLicenceResponseListener implements com.android.volley.Response.Listener<String> {
    public final BusinessInfoFragment activity;

    public OwnershipLicenceResponseListener(BusinessInfoFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        AppUtils.logDebug(BusinessInfoFragment.getLogTag(), response);
        try {
            // A malformed body fails here, before either list or adapter is changed.
            JSONObject obj = new JSONObject(response);
            this.activity.licenceTypes = MerchantJsonParser.parseLicences(obj);
            this.activity.ownerShipTypes = MerchantJsonParser.parseOwnerShips(obj);
            if (this.activity.ownerShipTypes != null) {
                // Unlike the app-type and store-type prompts, this prompt is a literal, not a
                // string resource. Four parsed ownership types become five entries.
                this.activity.ownerShipTypes.add(0, new OwnerShip("Please select ownership type"));
                AppUtils.logDebug(BusinessInfoFragment.getLogTag(), "OwnerShip size: " + this.activity.ownerShipTypes.size());
            }
            // The adapter receives the list even when it is null; in that case no prompt is added.
            this.activity.ownerShipAdapter.setOwnerShips(this.activity.ownerShipTypes);
            this.activity.ownerShipAdapter.notifyDataSetChanged();
            if (this.activity.licenceTypes != null) {
                // The licence list is handled the same way, with its own literal prompt; two
                // parsed licences become three entries.
                this.activity.licenceTypes.add(0, new Licence("Please Select Licence Type"));
                AppUtils.logDebug(BusinessInfoFragment.getLogTag(), "Licence size: " + this.activity.licenceTypes.size());
            }
            this.activity.licenceTypeAdapter.setLicences(this.activity.licenceTypes);
            this.activity.licenceTypeAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this.activity.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
