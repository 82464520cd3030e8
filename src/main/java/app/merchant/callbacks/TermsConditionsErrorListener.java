/*
 * On a failed terms request, dismisses the terms activity's progress indicator. It then hands the
 * error to the shared Volley error handler under the activity's log tag, and the activity's loaded
 * flag is not set here.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.TermsConditionsActivity;
import app.common.AppUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class TermsConditionsErrorListener implements Response.ErrorListener {

    public final TermsConditionsActivity activity;

    public TermsConditionsErrorListener(TermsConditionsActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        TermsConditionsActivity.dismissProgress(this.activity);

        AppUtils.handleVolleyError(error, TermsConditionsActivity.getLogTag());
    }
}
