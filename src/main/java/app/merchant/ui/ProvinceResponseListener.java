/*
 * Fills two lists on PersonalInfoFragment, provinces and originProvinces, each parsed from the
 * same JSON object. Each list gets a placeholder at position 0, is handed to its own adapter, and
 * that adapter is notified. On a JSON error the stack trace is printed and the message shown as a
 * toast, and neither adapter changes.
 */
package app.merchant.ui;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.model.Province;

import android.widget.Toast;

import app.common.AppUtils;
import app.json.MerchantJsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class ProvinceResponseListener implements com.android.volley.Response.Listener<String> {
    public final PersonalInfoFragment fragment;

    public ProvinceResponseListener(PersonalInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(String response) {
        AppUtils.logDebug(PersonalInfoFragment.TAG, response);

        try {
            final JSONObject responseObj = new JSONObject(response);
            fragment.provinces = MerchantJsonParser.parseProvinces(responseObj);
            // The second parse fills originProvinces from the same object. Each list then gets its
            // own placeholder insert below.
            fragment.originProvinces = MerchantJsonParser.parseProvinces(responseObj);

            if (fragment.provinces != null) {
                fragment.provinces.add(0, new Province(fragment.getString(R.string.select_a_provincr)));
            }

            if (fragment.originProvinces != null) {
                fragment.originProvinces.add(0, new Province(fragment.getString(R.string.select_a_provincr)));
            }

            AppUtils.logDebug(PersonalInfoFragment.TAG, "Provinces size: " + fragment.provinces.size());

            fragment.provinceAdapter.setProvinces(fragment.provinces);
            fragment.provinceAdapter.notifyDataSetChanged();

            fragment.originProvinceAdapter.setProvinces(fragment.originProvinces);
            fragment.originProvinceAdapter.notifyDataSetChanged();

        } catch (final JSONException e) {
            e.printStackTrace();
            Toast.makeText(fragment.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
