/*
 * Handles the reply to a bill-details request. The progress dialog is dismissed before parsing, so
 * it closes on every path, including malformed JSON. With logout=false and success=true, a session
 * flag is set and the detail layout is swapped for the success layout showing the server message.
 * With success false, the message is shown as a toast. A missing or true logout flag logs the user
 * out and restarts at the welcome screen in a fresh task.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.BillDetailsActivity;
import af.hesab.app.merchant.activities.WelcomePageActivity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.common.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BillDetailsResponseListener implements com.android.volley.Response.Listener<String> {

	public final BillDetailsActivity activity;

	public BillDetailsResponseListener(BillDetailsActivity activity) {
		this.activity = activity;

	}

	@Override
	public void onResponse(String response) {
		BillDetailsActivity.dismissProgressDialog(activity);
		AppUtils.logDebug(BillDetailsActivity.TAG, response);
		try {
			JSONObject jsonObject = new JSONObject(response);
			if (jsonObject.has("logout") && !jsonObject.getBoolean("logout")) {
				if (jsonObject.has("success") && jsonObject.getBoolean("success")) {
					// The session's bank-change send-money flag is set to true only on this
					// success path.
					BillDetailsActivity.getSession(activity).setBankChangeSendMoney(true);
					BillDetailsActivity.getBillDetailLayout(activity).setVisibility(View.GONE);
					activity.paySuccessLayout.setVisibility(View.VISIBLE);
					BillDetailsActivity.getSuccessMessageView(activity).setText(""
							+ jsonObject.getString("message"));
				} else {
					String msg = jsonObject.getString("message");
					Toast.makeText(BillDetailsActivity.getApp(activity), "" + msg, Toast.LENGTH_LONG).show();
				}
			} else {
				BillDetailsActivity.getApp(activity).logout(BillDetailsActivity.TAG);
				Intent stateIntent = new Intent(BillDetailsActivity.getApp(activity), WelcomePageActivity.class);
				stateIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(stateIntent);
				activity.finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			AppUtils.logDebug(BillDetailsActivity.TAG, e.getMessage());
		}
	}
}
