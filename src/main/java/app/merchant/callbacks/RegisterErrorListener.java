package app.merchant.callbacks;

import af.hesab.app.merchant.activities.RegisterActivity;

import app.common.AppUtils;

import g.a.a.s.a_2;
import g.a.a.x;

/**
 * Represents the error listener for registration
 */
public class RegisterErrorListener implements a_2 {

    public final RegisterActivity activity;

    public RegisterErrorListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(x volleyError) {
        // The dialog is closed first so the user can retry while the error is being handled.
        RegisterActivity.callDismissProgressDialog(activity);
        AppUtils.handleVolleyError(volleyError, RegisterActivity.getTag());
    }
}
