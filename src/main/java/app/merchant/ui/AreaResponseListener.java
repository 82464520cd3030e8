/*
 * Turns the area-list response into Area objects for the personal-info fragment's spinner adapter,
 * with a placeholder row in front, and shows a toast when the JSON cannot be parsed. The parsed
 * list is stored on the fragment, and that same list object is given to the adapter.
 */
package app.merchant.ui;

import app.common.AppUtils;
import app.json.MerchantJsonParser;
import af.hesab.app.merchant.R;
import af.hesab.app.merchant.model.Area;

import android.widget.Toast;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AreaResponseListener implements Response.Listener<String>
{
    public final PersonalInfoFragment areaFragment;

    public AreaResponseListener(PersonalInfoFragment areaFragment) { this.areaFragment = areaFragment; }

    @Override
    public void onResponse(String response)
    {
        AppUtils.logDebug(PersonalInfoFragment.TAG, response);


        JSONObject mainResponse;
        try
        {
            mainResponse = new JSONObject(response);

            areaFragment.areas = MerchantJsonParser.parseAreas(mainResponse);
            if (areaFragment.areas != null)
            {
                // The placeholder has code "-" and the select-an-area text, so index 0 is never a
                // real area; for example, three parsed areas give a list of four.
                areaFragment.areas.add(0, new Area("-", areaFragment.getString(R.string.select_an_area)));
            }

            if (areaFragment.areas != null && areaFragment.areas.size() > 0 && areaFragment.areas.get(0).getCode().equals("-"))
            {
                AppUtils.logDebug(PersonalInfoFragment.TAG, "no village found");
            }
            AppUtils.logDebug(PersonalInfoFragment.TAG, "Areas size: " + areaFragment.areas.size());
            areaFragment.areaAdapter.setAreas(areaFragment.areas);
            // notifyDataSetChanged makes the spinner redraw from the new list.
            areaFragment.areaAdapter.notifyDataSetChanged();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            AppUtils.logDebug(PersonalInfoFragment.TAG, e.getMessage());
            // The parser's error message is shown to the user as a short toast, and the adapter
            // keeps its previous list.
            Toast.makeText(areaFragment.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
