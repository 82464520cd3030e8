/*
 * Parses the district response into the fragment's originDistricts list, prepends a placeholder
 * entry, and pushes the list into originDistrictAdapter so the spinner redraws. On invalid JSON it
 * prints the stack trace and shows the message as a short toast. In that case originDistricts
 * keeps its previous value.
 */
package app.merchant.ui;

import af.hesab.app.merchant.model.District;

import android.widget.Toast;

import app.common.AppUtils;
import app.json.MerchantJsonParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills the permanent-address district spinner, with a placeholder at position 0.
 */
public class DistrictResponseListener implements com.android.volley.Response.Listener<String> {
    public final PersonalInfoFragment fragment;

    public DistrictResponseListener(PersonalInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(String response) {
        AppUtils.logDebug(PersonalInfoFragment.TAG, response);

        try {
            final JSONObject responseObj = new JSONObject(response);
            fragment.originDistricts = MerchantJsonParser.parseDistricts(responseObj);

            if (fragment.originDistricts != null) {
                // Inserted first, so every parsed district moves down one position.
                fragment.originDistricts.add(0, new District("-", "Please select a district"));
            }

            AppUtils.logDebug(PersonalInfoFragment.TAG, "Districts size: " + fragment.originDistricts.size());

            fragment.originDistrictAdapter.setDistricts(fragment.originDistricts);
            fragment.originDistrictAdapter.notifyDataSetChanged();

        } catch (final JSONException e) {
            e.printStackTrace();
            Toast.makeText(fragment.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

}
