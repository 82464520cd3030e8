/*
 * Handles the server reply to a bank-details request for LinkMerchantBankCardFragment. On success
 * it decrypts the "bankDetails" payload, parses it into the fragment's account and broadcasts
 * "af.hesab.app.merchant.updateCardContent", which CardUpdateReceiver turns into a redraw. When
 * the server refuses, it may toast the server message. On unparseable JSON it still broadcasts, so
 * the card refreshes from whatever account is already stored.
 */
package app.merchant.ui;

import af.hesab.app.merchant.application.MyApp;

import android.content.Intent;
import android.widget.Toast;

import app.common.AppUtils;
import app.json.MerchantJsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class BankDetailsCallback implements com.android.volley.Response.Listener<String> {
    private final LinkMerchantBankCardFragment fragment;

    public BankDetailsCallback(LinkMerchantBankCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(String response) {
        LinkMerchantBankCardFragment.callHideProgress(fragment);//dismiss progress
        AppUtils.logDebug(LinkMerchantBankCardFragment.getLogTag(), response);
        try {
            JSONObject jsonObject = new JSONObject(response);

            if (jsonObject.has("success") && jsonObject.getBoolean("success")) {
                String bankDetails = jsonObject.getString("bankDetails");
                // The field holds ciphertext, and its decrypted text must itself be JSON;
                // otherwise the JSONException lands in the catch below.
                String afterDec = fragment.app.decryptWithDerivedKey(bankDetails);
                JSONObject jsonObj = new JSONObject(afterDec);
                Intent broadcastIntent = new Intent("af.hesab.app.merchant.updateCardContent");
                LinkMerchantBankCardFragment.setAccount(fragment, MerchantJsonParser.parseBankAccount(jsonObj));
                AppUtils.logDebug(LinkMerchantBankCardFragment.getLogTag(), "" + LinkMerchantBankCardFragment.getAccount(fragment).getAccountNumber());

                MyApp.getAppInstance().sendBroadcast(broadcastIntent);
            } else {
                String message = jsonObject.getString("message");
                // This is only reached when success is false, and getAccount must already be
                // non-null here. The toast shows only for account types 2, 3 or 4. A reply lacking
                // "message" throws on the line above and falls into the catch, which broadcasts a
                // refresh instead.
                if (LinkMerchantBankCardFragment.getAccount(fragment).getAccountType() == 2 ||
                        LinkMerchantBankCardFragment.getAccount(fragment).getAccountType() == 3 ||
                        LinkMerchantBankCardFragment.getAccount(fragment).getAccountType() == 4) {
                    Toast.makeText(MyApp.getAppInstance(), message, Toast.LENGTH_SHORT)
                            .show();
                }
            }
        } catch (JSONException e) {
            LinkMerchantBankCardFragment.callHideProgress(fragment);
            Intent broadcastIntent = new Intent("af.hesab.app.merchant.updateCardContent");
            MyApp.getAppInstance().sendBroadcast(broadcastIntent);
            e.printStackTrace();
        }
    }
}
