/*
 * Passes any failed area request to the shared Volley error handler, tagged with the personal-info
 * screen's log tag; the stored fragment is not touched.
 */
package app.merchant.ui;

import app.common.AppUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class AreaErrorListener implements Response.ErrorListener
{
    public final PersonalInfoFragment areaFragment;
    public AreaErrorListener(PersonalInfoFragment areaFragment) { this.areaFragment = areaFragment; }

    @Override
    public void onErrorResponse(VolleyError error)
    {
        AppUtils.handleVolleyError(error, PersonalInfoFragment.TAG);
    }
}
