/*
 * Fills PersonalInfoFragment's district adapter from a server reply. If the JSON cannot be parsed,
 * it toasts the exception message and leaves the list as it was.
 */
package app.merchant.ui;

import af.hesab.app.merchant.model.District;

import android.widget.Toast;

import app.common.AppUtils;
import app.json.MerchantJsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class DistrictListCallback implements com.android.volley.Response.Listener<String> {

    private final PersonalInfoFragment fragment;

    public DistrictListCallback(PersonalInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(String response) {
        AppUtils.logDebug(PersonalInfoFragment.TAG, response);

        try {
            JSONObject jsonObject = new JSONObject(response);
            fragment.districts = MerchantJsonParser.parseDistricts(jsonObject);
            if (fragment.districts != null) {
                // Inserted at index 0 so the first entry acts as a prompt, and real districts
                // shift to index 1 onward. A null parse result skips this insert and is handed to
                // the adapter as is.
                fragment.districts.add(0, new District("-", "Please select a district"));
            }
            fragment.districtAdapter.setDistricts(fragment.districts);
            fragment.districtAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(fragment.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
