package app.merchant.callbacks;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.FundTransferActivity;
import af.hesab.app.merchant.activities.WelcomePageActivity;

import android.content.Intent;
import android.widget.Toast;

import app.common.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FundTransferResponseListener2 implements com.android.volley.Response.Listener<String> {
    public final FundTransferActivity activity;

    public FundTransferResponseListener2(FundTransferActivity fundTransferActivity) {
        this.activity = fundTransferActivity;
    }

    @Override
    public void onResponse(String response) {
        // Loading and the progress dialog are reset before parsing, so they end even when the
        // reply cannot be parsed.
        FundTransferActivity.setLoading(this.activity, false);
        FundTransferActivity.dismissProgressDialog(this.activity);
        AppUtils.logDebug(FundTransferActivity.TAG, response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Only an explicit "logout": false keeps the session. A missing key or true logs out
            // and returns to the welcome page.
            if (jsonObject.has("logout") && !jsonObject.getBoolean("logout")) {
                if (jsonObject.has("success") && jsonObject.getBoolean("success")) {
                    // The balance-changed flag is set on every success, whether or not a message
                    // follows.
                    FundTransferActivity.getSessionManager(this.activity).setBalanceChanged(true);
                    if (jsonObject.has("message")) {
                        // Only the text before the first comma is shown. For example, "Sent 100,
                        // ref 7" becomes "Sent 100 \n".
                        String str = jsonObject.getString("message").split(",")[0] + " \n";
                        f.a.a.q dialog = new f.a.a.q(this.activity, 2);
                        dialog.e(this.activity.getString(R.string.success_msg));
                        dialog.c(str);
                        dialog.setCancelable(false);
                        dialog.show();
                        dialog.findViewById(R.id.confirm_button).setBackgroundColor(android.support.v4.content.ContextCompat.getColor(this.activity, R.color.colorPrimary));
                    }
                    FundTransferActivity.clearInputs(this.activity);
                } else if (jsonObject.has("message")) {
                    Toast.makeText(FundTransferActivity.getApp(this.activity), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                }
            } else {
                FundTransferActivity.getApp(this.activity).logout(FundTransferActivity.TAG);
                Intent intent = new Intent(FundTransferActivity.getApp(this.activity), WelcomePageActivity.class);
                intent.addFlags(268468224);
                this.activity.startActivity(intent);
                this.activity.finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AppUtils.logDebug(FundTransferActivity.TAG, e.getMessage());
        }
    }
}
