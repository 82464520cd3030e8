/*
 * Handles the reply to adding a linked merchant account. It clears the activity's waiting flag and
 * progress dialog, then reports the outcome through the shared UI broadcast with ui_type 3 and a
 * success extra. An already existing account shows a toast and reports failure. Success marks the
 * session as linked, rebuilds the card pager when banks are already loaded, requests the account
 * list and announces the change. Other failures forward the server message and the activity mode.
 * A true or missing logout ends the session.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.LinkMerchantAccountActivity;
import af.hesab.app.merchant.activities.WelcomePageActivity;
import af.hesab.app.merchant.application.MyApp;
import af.hesab.app.merchant.model.LinkedBankAccount;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import app.common.AppUtils;
import app.json.MerchantJsonParser;
import app.merchant.ui.LinkMerchantBankCardFragment;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkMerchantAccountAddResponse implements com.android.volley.Response.Listener<String> {

    private final LinkMerchantAccountActivity activity;

    public LinkMerchantAccountAddResponse(LinkMerchantAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {

        activity.waitingForAddAccount = false;
        activity.dismissProgressDialog();
        AppUtils.logDebug(LinkMerchantAccountActivity.TAG, " Add: " + response);

        try {

            JSONObject jsonObject = new JSONObject(response);
            // Both values come from the message key, which must exist or the catch runs; the first
            // is matched against a fixed server text and the second is forwarded as the error
            // text.
            String responseType = jsonObject.getString("message");
            String errorMessage = jsonObject.getString("message");

            if (jsonObject.has("logout") && !jsonObject.getBoolean("logout")) {

                // success must be present on any non-logout reply; a missing key throws and ends
                // in the failure broadcast in the catch.
                boolean success = jsonObject.getBoolean("success");

                // This check runs before success, so a duplicate account is reported as a failure
                // whatever the success flag says.
                if (responseType.equals("Account is already exist.")) {
                    Toast.makeText(MyApp.getAppInstance(), R.string.number_exist, Toast.LENGTH_SHORT).show();

                    Intent i = new Intent("af.hesab.app.merchant.bankAccountSettingsNetworkRequestedUI");
                    i.putExtra("ui_type", 3);
                    i.putExtra("success", false);

                    activity.app.sendBroadcast(i);

                } else if (success) {

                    activity.userSession.setMerchantAccountLinked(true);

                    // Check if banks are loaded
                    if (activity.banksLoaded) {
                        ArrayList<LinkedBankAccount> myBankAccountsTemp = MerchantJsonParser.parseBankAccounts(null);

                        if (!myBankAccountsTemp.isEmpty()) {
                            // The pager list is rebuilt from scratch with one type 1 card per
                            // account, including the one just added, then a card with no account
                            // and type 2 unless in list mode; for example, two existing accounts
                            // plus the new one give four fragments.
                            activity.pageFragments = new ArrayList<>();
                            LinkedBankAccount account = myBankAccountsTemp.get(0);
                            activity.bankAccounts.add(account);
                            for (LinkedBankAccount ba : activity.bankAccounts) {
                                activity.pageFragments.add(LinkMerchantBankCardFragment.newInstance(ba, 1));
                            }
                            if (!activity.listMode)
                                activity.pageFragments.add(LinkMerchantBankCardFragment.newInstance(null, 2));
                            activity.setupPager();
                        }

                    } else
                        activity.loadBankAccounts();

                    Intent i = new Intent("af.hesab.app.merchant.bankAccountSettingsNetworkRequestedUI");
                    i.putExtra("ui_type", 3);
                    i.putExtra("success", true);

                    activity.app.sendBroadcast(i);

                    activity.loadBankAccounts();
                    activity.broadcastAccountChanged();

                } else {

                    Intent i = new Intent("af.hesab.app.merchant.bankAccountSettingsNetworkRequestedUI");
                    i.putExtra("ui_type", 3);
                    i.putExtra("msg", errorMessage);
                    i.putExtra("bankType", activity.mode);
                    i.putExtra("success", false);

                    activity.app.sendBroadcast(i);

                }
            } else {
                activity.app.logout(LinkMerchantAccountActivity.TAG);
                Intent intent = new Intent(activity.app, WelcomePageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                activity.finish();
            }
        } catch (JSONException e) {

            // Any JSON failure still sends ui_type 3 with success false, so receivers get a failed
            // outcome rather than no broadcast at all.
            Intent i = new Intent("af.hesab.app.merchant.bankAccountSettingsNetworkRequestedUI");
            i.putExtra("ui_type", 3);
            i.putExtra("success", false);

            activity.app.sendBroadcast(i);

            e.printStackTrace();
            Log.d(LinkMerchantAccountActivity.TAG, e.getMessage());
        }

    }
}
