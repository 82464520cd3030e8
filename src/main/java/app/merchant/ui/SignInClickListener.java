/*
 * Click handler for the sign-in link on the sign-up phone screen. It opens LoginActivity and
 * finishes the current activity, so Back does not return to sign-up.
 */
package app.merchant.ui;

import af.hesab.app.merchant.activities.LoginActivity;

import android.content.Intent;
import android.view.View;

public class SignInClickListener implements View.OnClickListener {
    public final SignUpPhoneFragment fragment;

    public SignInClickListener(SignUpPhoneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.startActivity(new Intent(this.fragment.getActivity(), LoginActivity.class));
        this.fragment.getActivity().finish();
    }
}
