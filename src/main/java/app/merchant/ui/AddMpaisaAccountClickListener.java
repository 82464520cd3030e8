/*
 * On a tap, reads the phone, PIN and agent code fields and validates them against the selected
 * bank position. It then hands the built account request to the fragment. When validation fails,
 * nothing is built or handed on.
 */
package app.merchant.ui;

import android.view.View;

import org.json.JSONObject;

public class AddMpaisaAccountClickListener implements View.OnClickListener {
    public final AddMpaisaBankFragment fragment;

    public AddMpaisaAccountClickListener(AddMpaisaBankFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(View v) {
        String accountNumber = AddMpaisaBankFragment.getPhoneField(fragment).getText().toString();
        String pin = AddMpaisaBankFragment.getPinField(fragment).getText().toString();
        String agentCode = AddMpaisaBankFragment.getAgentCodeField(fragment).getText().toString();
        boolean isInputValid = AddMpaisaBankFragment.validateInput(fragment, AddMpaisaBankFragment.getBankPosition(fragment), accountNumber, pin, agentCode);
        if (isInputValid) {
            // After validation, one leading zero is removed, so "0700000000" enters the request as
            // "700000000".
            if (accountNumber.startsWith("0")) {
                accountNumber = accountNumber.substring(1);
            }
            JSONObject accountJson = AddMpaisaBankFragment.createRequest(fragment, accountNumber, AddMpaisaBankFragment.getBank(fragment).getCode(), (long) 27, pin, agentCode);
            fragment.notifyAccountCreated(accountJson);
        }
    }
}
