/*
 * Handles the server's reply to linking a bank account and reports the outcome in a broadcast with
 * ui_type 3 and a success flag. A duplicate account toasts and reports failure. Success marks the
 * session's accounts as changed, rebuilds the card pager or loads the accounts, reports success,
 * then reloads and broadcasts the account change. Other failures report the server message and the
 * activity's mode. A missing or true logout signs out to the welcome page, and bad JSON reports
 * failure.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.LinkMerchantAccountActivity;
import af.hesab.app.merchant.activities.WelcomePageActivity;
import af.hesab.app.merchant.application.MyApp;
import af.hesab.app.merchant.model.LinkedBankAccount;
import app.common.AppUtils;
import app.json.MerchantJsonParser;
import app.merchant.ui.LinkMerchantBankCardFragment;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkMerchantResponseListener implements com.android.volley.Response.Listener<String> {
    public final LinkMerchantAccountActivity activity;

    public LinkMerchantResponseListener(LinkMerchantAccountActivity activity){
        this.activity = activity;
    }
    @Override
    public void onResponse(String response) {
        // Reset before parsing, so every path below, including the catch, leaves the screen ready
        // for another request.
        activity.waitingForAddAccount = false;
        activity.dismissProgressDialog();
        AppUtils.logDebug(LinkMerchantAccountActivity.TAG, " Add: " + response);

        try {
            JSONObject result = new JSONObject(response);

            // getString throws when message is absent, so such a reply goes to the catch block and
            // is reported as a failure.
            String msg = result.getString("message");
            String message = result.getString("message");

            if(result.has("logout") && !result.getBoolean("logout")) {

                // Read with getBoolean, so a reply without success also ends in the catch block.
                final boolean success = result.getBoolean("success");

                // The duplicate case matches the exact English message text. It is checked before
                // success, so it reports failure whatever the success flag says.
                if(msg.equals("Account is already exist.")){
                    Toast.makeText(MyApp.getAppInstance(), R.string.number_exist, Toast.LENGTH_SHORT).show();

                    Intent intent = new Intent("af.hesab.app.merchant.bankAccountSettingsNetworkRequestedUI");
                    intent.putExtra("ui_type", 3);
                    intent.putExtra("success", false);
                    activity.app.sendBroadcast(intent);

                } else if (success) {
                    activity.userSession.setBankAccountsChanged(true);
                    if(activity.banksLoaded){
                        ArrayList<LinkedBankAccount> tmp = MerchantJsonParser.parseBankAccounts(null);
                        if(!tmp.isEmpty()){
                            // The page list is rebuilt from scratch: one card with argument 1 per
                            // account, in list order, plus a trailing card with no account and
                            // argument 2 when not in list mode. For example, two accounts outside
                            // list mode give three pages.
                            activity.pageFragments = new ArrayList<>();
                            LinkedBankAccount acc = tmp.get(0);
                            activity.bankAccounts.add(acc);
                            for(LinkedBankAccount ac : activity.bankAccounts){
                                activity.pageFragments.add(LinkMerchantBankCardFragment.newInstance(ac, 1));
                            }
                            if(!activity.listMode)
                                activity.pageFragments.add(LinkMerchantBankCardFragment.newInstance(null, 2));

                            activity.setupPager();
                        }
                    }else{
                        activity.loadBankAccounts();
                    }
                    Intent intent = new Intent("af.hesab.app.merchant.bankAccountSettingsNetworkRequestedUI");
                    intent.putExtra("ui_type", 3);
                    intent.putExtra("success", true);
                    activity.app.sendBroadcast(intent);

                    activity.loadBankAccounts();
                    activity.broadcastAccountChanged();
                } else {
                    Intent intent = new Intent("af.hesab.app.merchant.bankAccountSettingsNetworkRequestedUI");
                    intent.putExtra("ui_type", 3);
                    intent.putExtra("msg", message);
                    // Only this failure broadcast carries the server message and the activity's
                    // mode; the duplicate and success broadcasts leave them out.
                    intent.putExtra("bankType", activity.mode);
                    intent.putExtra("success", false);
                    activity.app.sendBroadcast(intent);
                }
            }else{
                activity.app.logout(LinkMerchantAccountActivity.TAG);
                Intent intent = new Intent(activity.app, WelcomePageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                activity.finish();
            }

        } catch (JSONException e) {

            // Parse errors still send the failure broadcast on the same action, so the outcome is
            // reported as on other failures.
            Intent intent = new Intent("af.hesab.app.merchant.bankAccountSettingsNetworkRequestedUI");
            intent.putExtra("ui_type", 3);
            intent.putExtra("success", false);
            activity.app.sendBroadcast(intent);

            e.printStackTrace();
            Log.d(LinkMerchantAccountActivity.TAG, e.getMessage());
        }
    }
}
