/*
 * Handles the string body of an area-list request for a PersonalInfoFragment, storing the parsed
 * list in the fragment's originAreas and passing it to originAreaAdapter.
 */
package app.merchant.ui;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.model.Area;
import app.common.AppUtils;
import app.json.MerchantJsonParser;

import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the area list response, inserts a "-" entry at index 0 and refreshes the permanent-address area adapter.
 * JSON errors are logged and shown as a toast, and the adapter is left unchanged.
 */
public class AreaListResponseHandler implements com.android.volley.Response.Listener<String> {
    public final PersonalInfoFragment fragment;

    public AreaListResponseHandler(PersonalInfoFragment f) {
        fragment = f;
    }

    @Override
    public void onResponse(String response) {
        AppUtils.logDebug(PersonalInfoFragment.TAG, response);
        try {
            JSONObject result = new JSONObject(response);
            // The parsed list replaces originAreas completely, so earlier areas are dropped, not
            // merged.
            fragment.originAreas = MerchantJsonParser.parseAreas(result);
            if (fragment.originAreas != null) {
                // The placeholder goes at index 0 so that the first row reads as a prompt, ahead
                // of any real area.
                fragment.originAreas.add(0, new Area("-", fragment.getString(R.string.select_an_area)));
            }
            if (fragment.originAreas != null && fragment.originAreas.size() > 0 && fragment.originAreas.get(0).getCode().equals("-")) {
                AppUtils.logDebug(PersonalInfoFragment.TAG, "no village found");
            }
            AppUtils.logDebug(PersonalInfoFragment.TAG, "Areas size: " + fragment.originAreas.size());

            // The adapter needs the new list before notifyDataSetChanged, or the redraw would
            // still show the old entries.
            fragment.originAreaAdapter.setAreas(fragment.originAreas);
            fragment.originAreaAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
            AppUtils.logDebug(PersonalInfoFragment.TAG, e.getMessage());
            // The exception's own message is what the user sees in the toast.
            Toast.makeText(fragment.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
