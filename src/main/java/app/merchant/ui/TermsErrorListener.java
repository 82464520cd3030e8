/*
 * Volley error listener for a SignUpQuestionFragment request: closes the fragment's progress
 * dialog, then passes the error to the shared handling under the fragment's tag.
 */
package app.merchant.ui;

import app.common.AppUtils;

public class TermsErrorListener implements com.android.volley.Response.ErrorListener {
    public final SignUpQuestionFragment holder;

    public TermsErrorListener(SignUpQuestionFragment holder) {
        this.holder = holder;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        this.holder.dismissProgress();
        AppUtils.handleVolleyError(error, SignUpQuestionFragment.tag);
    }
}
