/*
 * Parses the district list returned by the server into the business-info fragment, puts a
 * placeholder entry at the top and pushes the list into the district adapter; a malformed response
 * shows the parse error in a toast instead.
 */
package app.merchant.ui;

import af.hesab.app.merchant.model.District;

import android.widget.Toast;

import app.common.AppUtils;
import app.json.MerchantJsonParser;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class DistrictListListener implements Response.Listener<String> {
    public final BusinessInfoFragment owner;

    public DistrictListListener(BusinessInfoFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(String json) {
        AppUtils.logDebug(BusinessInfoFragment.getLogTag(), json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            owner.districts = MerchantJsonParser.parseDistricts(jsonObject);
            if (owner.districts != null) {
                // Index 0 becomes the "-" placeholder, so real districts start at adapter position
                // 1.
                owner.districts.add(0, new District("-", "Please select a district"));
            }
            AppUtils.logDebug(BusinessInfoFragment.getLogTag(), "Districts size: " + owner.districts.size());
            owner.districtAdapter.setDistricts(owner.districts);
            owner.districtAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
            // When parsing fails the adapter is not updated and keeps its previous list.
            Toast.makeText(owner.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
