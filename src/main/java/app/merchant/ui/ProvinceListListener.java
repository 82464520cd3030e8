/*
 * Parses the province list from the server into the business-info fragment, inserts a localized
 * placeholder at index 0 and hands the list to the province adapter; on malformed JSON it shows
 * the parse message as a toast.
 */
package app.merchant.ui;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.model.Province;

import android.widget.Toast;

import app.common.AppUtils;
import app.json.MerchantJsonParser;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ProvinceListListener implements Response.Listener<String> {
    public final BusinessInfoFragment owner;

    public ProvinceListListener(BusinessInfoFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(String json) {
        AppUtils.logDebug(BusinessInfoFragment.getLogTag(), json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            // The parsed list replaces the fragment's previous list before the placeholder is
            // added.
            BusinessInfoFragment.setProvinces(owner, MerchantJsonParser.parseProvinces(jsonObject));
            if (BusinessInfoFragment.getProvinces(owner) != null) {
                // With the placeholder first, a parsed list of n provinces gives n + 1 adapter
                // rows, and the logged size counts it.
                BusinessInfoFragment.getProvinces(owner).add(0, new Province(owner.getString(R.string.select_a_provincr)));
            }
            AppUtils.logDebug(BusinessInfoFragment.getLogTag(), "Provinces size: " + BusinessInfoFragment.getProvinces(owner).size());
            BusinessInfoFragment.getProvinceAdapter(owner).setProvinces(BusinessInfoFragment.getProvinces(owner));
            BusinessInfoFragment.getProvinceAdapter(owner).notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(owner.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
