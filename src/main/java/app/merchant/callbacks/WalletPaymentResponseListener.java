/*
 * Handles the reply to a wallet payment request. success=true shows the server message and starts
 * the main screen with CLEAR_TASK and CLEAR_TOP. A false or missing flag shows a fixed failure
 * toast. The progress dialog is hidden before parsing, so it closes on every path. JSON and SQL
 * errors are only logged.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.MainActivity;
import af.hesab.app.merchant.activities.PayWithHesabActivity;

import android.content.Intent;
import android.database.SQLException;
import android.widget.Toast;

import app.common.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletPaymentResponseListener implements com.android.volley.Response.Listener<String> {

	public final PayWithHesabActivity activity;

	public WalletPaymentResponseListener(PayWithHesabActivity activity) {
		this.activity = activity;

	}

	@Override
	public void onResponse(String response) {
		activity.hideProgressDialog();
		AppUtils.logDebug(PayWithHesabActivity.TAG, response);
		try {
			JSONObject jsonObject = new JSONObject(response);
			activity.hideProgressDialog();
			if (jsonObject.has("success") && jsonObject.getBoolean("success")) {
				Toast.makeText(activity.app,
						jsonObject.getString("message"), Toast.LENGTH_SHORT)
						.show();
				Intent stateIntent = new Intent(activity, MainActivity.class);
				stateIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(stateIntent);
			} else {
				// The failure toast text is fixed and ignores any message in the reply.
				Toast.makeText(activity.app, "Basket Not Cancelled",
						Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException | SQLException e) {
			AppUtils.logDebug(PayWithHesabActivity.TAG, e.getMessage());
			e.printStackTrace();
			activity.hideProgressDialog();
		}
	}
}
