/*
 * When continue is tapped, passes the phone field's text unchanged to
 * ResetPasswordPhoneFragment.checkPhone.
 */
package app.merchant.ui;

import android.view.View;

public class PhoneNextClickListener implements View.OnClickListener {
    public final ResetPasswordPhoneFragment fragment;

    public PhoneNextClickListener(ResetPasswordPhoneFragment r) {
        fragment = r;
    }

    @Override
    public void onClick(View view) {
        String targetPhone = fragment.phoneField.getText().toString();
        fragment.checkPhone(targetPhone);
    }
}
