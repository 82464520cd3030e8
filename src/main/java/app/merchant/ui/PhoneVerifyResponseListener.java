/*
 * Volley success callback for the duplicate-phone check. It clears the pending flag and the
 * progress dialog, then reads the boolean success field. True shows the sign-in layout; false
 * hides it and, if the phone still validates, starts the phone sign-in screen.
 */
package app.merchant.ui;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.AppUtils;

public class PhoneVerifyResponseListener implements com.android.volley.Response.Listener<String> {
    public final SignUpPhoneFragment fragment;

    public PhoneVerifyResponseListener(SignUpPhoneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(String result) {
        // These are reset before parsing, so a new check can be sent even if the body below fails
        // to parse.
        this.fragment.checking = false;
        SignUpPhoneFragment.hideProgress(this.fragment);
        try {
            AppUtils.logDebug(SignUpPhoneFragment.getLogTag(), result);
            JSONObject object = new JSONObject(result);
            boolean success = object.getBoolean("success");
            if (success) {
                this.fragment.setFormVisible(success);
                SignUpPhoneFragment.getProgressBar(this.fragment).setVisibility(View.INVISIBLE);
                if (this.fragment.signInLayout.getVisibility() == View.INVISIBLE) {
                    this.fragment.signInLayout.setVisibility(View.VISIBLE);
                }
                return;
            }
            // When success is false, setFormVisible sets signInLayout to GONE before the auth
            // screen is launched.
            this.fragment.setFormVisible(success);
            SignUpPhoneFragment.getProgressBar(this.fragment).setVisibility(View.INVISIBLE);
            // This validates the normalized number stored by the click or key listener, not the
            // raw field text.
            if (SignUpPhoneFragment.validatePhone(this.fragment)) {
                SignUpPhoneFragment.startAuth(this.fragment);
            }
        } catch (JSONException e) {
            // A body that is not JSON, or that lacks a boolean success field, ends here; only the
            // trace is printed.
            e.printStackTrace();
        }
    }
}
