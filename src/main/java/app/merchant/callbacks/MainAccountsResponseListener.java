/*
 * Handles the reply to the bank accounts request on the main screen. When logout is present and
 * false, it decrypts the accounts field with the app's derived key and parses the default bank
 * account from the resulting array. It then copies the account's balance, id, number, default flag
 * and type into the session and shows the balance. Otherwise the user is logged out and sent to
 * the welcome page.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.MainActivity;
import af.hesab.app.merchant.activities.WelcomePageActivity;

import android.content.Intent;
import android.util.Log;

import app.common.AppUtils;
import app.json.MerchantJsonParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainAccountsResponseListener implements com.android.volley.Response.Listener<String> {
    public final MainActivity activity;

    public MainAccountsResponseListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        activity.bankAccountsLoading = false;
        AppUtils.logDebug(MainActivity.TAG, "MyBankAccounts: " + response);
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(response);
            // A missing logout key counts the same as logout true, so a reply of {} leads to
            // logout.
            if (jsonObj.has("logout") && !jsonObj.getBoolean("logout")) {
                String acounts = jsonObj.getString("accounts");
                AppUtils.logDebug(MainActivity.TAG, "accounts:: " + acounts);
                acounts = activity.app.decryptWithDerivedKey(acounts);
                AppUtils.logDebug(MainActivity.TAG, "AfterDec:: " + acounts);
                JSONArray accounts = new JSONArray(acounts);
                activity.bankAccount = MerchantJsonParser.parseDefaultBankAccount(accounts);

                activity.processing = true;
                activity.zeroBalanceWarned = true;
                // The session stores these values as strings, except the default flag, which is
                // stored as 1 or 0.
                activity.session.setMerchantUserBalanceDef("" + activity.bankAccount.getBalance());
                activity.session.setMerchantUserAccountId("" + activity.bankAccount.getAccountId());
                activity.session.setMerchantUserDefaultNum(activity.bankAccount.getAccountNumber());
                activity.session.setMerchantUserDefaultAccount(activity.bankAccount.isDefaultAccount() ? 1 : 0);
                activity.session.setMerchantUserAccountTypeDef("" + activity.bankAccount.getAccountType());
                // With no default account the parser's account has no bank.
                if (activity.bankAccount.isDefaultAccount())
                    activity.session.setBankId("" + activity.bankAccount.getBank().getCode());

                // The balance is read back from the session and shown with one decimal, e.g.
                // 1234.56 becomes "1234.6 AFN"; String.format uses the default locale, so the
                // decimal separator can vary.
                activity.balanceText.setText(String.format("%.1f", Double.parseDouble(activity.session.getMerchantUserBalanceDef())) + " AFN");
                Log.d(MainActivity.TAG, "Balance: " + activity.session.getMerchantUserBalanceDef() + " AFN");

                if (activity.bankAccount != null) {
                    // The verified state is set to 1 only for a default account; otherwise it is
                    // left as it was.
                    if (activity.bankAccount.isDefaultAccount()) {
                        activity.session.setVerifiedState(1);
                    }
                }

            } else {
                activity.app.logout(MainActivity.TAG);
                Intent i = new Intent(activity.app, WelcomePageActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(i);
                activity.finish();
            }

        } catch (JSONException e) {

            // A JSON error is only logged; any session values already written before it stay.
            e.printStackTrace();
            AppUtils.logDebug(MainActivity.TAG, e.getMessage());
        }
    }
}
