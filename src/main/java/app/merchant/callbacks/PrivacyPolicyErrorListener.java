package app.merchant.callbacks;

import af.hesab.app.merchant.activities.PrivacyPolicyActivity;

import app.common.AppUtils;

public class PrivacyPolicyErrorListener implements g.a.a.s.a_2 {
    public final PrivacyPolicyActivity activity;

    public PrivacyPolicyErrorListener(PrivacyPolicyActivity activity) {
        this.activity = activity;
    }

    /**
     * Dismisses progress before passing the error on, so a failed load does not leave the dialog
     * showing.
     */
    @Override
    public void a(g.a.a.x error) {
        PrivacyPolicyActivity.dismissProgress(this.activity);
        AppUtils.handleVolleyError(error, PrivacyPolicyActivity.getTag());
    }
}
