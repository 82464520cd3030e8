/*
 * Processes the server reply to a category save request. A reply with "logout" false goes on to
 * the success check. On success the decrypted category is parsed and returned to the caller
 * through setResult together with the activity's operation, temp files are cleared, and the screen
 * closes. A logout value of true or a missing logout key logs the user out and restarts at the
 * welcome screen in a cleared task. JSON errors are only logged.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.AddCategoryActivity;
import af.hesab.app.merchant.activities.WelcomePageActivity;
import af.hesab.app.merchant.application.MyApp;
import af.hesab.app.merchant.model.Category;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import app.common.AppUtils;
import app.json.MerchantJsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCategoryResponseListener implements com.android.volley.Response.Listener<String>{

	public final AddCategoryActivity activity;

	public AddCategoryResponseListener(AddCategoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(String response) {
		AppUtils.logDebug(AddCategoryActivity.getTag(), response);
		try {
			JSONObject jo = new JSONObject(response);
			// The session check comes first. Only an explicit logout=false continues, and a
			// missing key falls into the logout branch just as logout=true does.
			if (jo.has("logout") && !jo.getBoolean("logout")) {
				if (jo.has("success") && jo.getBoolean("success")) {

					String resp = jo.getString("category");
					AppUtils.logDebug(AddCategoryActivity.getTag(),
							"cat:: " + resp);
					String categoryStr = activity.app
							.decryptWithDerivedKey(resp);
					AppUtils.logDebug(AddCategoryActivity.getTag(),
							"AfterDec:: " + categoryStr);
					JSONObject categoryObj = new JSONObject(
							categoryStr);
					// Temporary files are cleared once the reply decrypts and parses, before the
					// result intent is built.
					activity.app.clearTempFiles();
					Category category = MerchantJsonParser.parseCategory(categoryObj);
					Intent v = new Intent();
					v.putExtra("category", category);
					// The activity's operation value travels back with the category in the result
					// intent.
					v.putExtra("operation", activity.operation);
					activity.setResult(Activity.RESULT_OK, v);
					activity.finish();
					Toast.makeText(activity.app,
							"" + jo.getString("message"), Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(MyApp.getAppInstance(),"" + jo.getString("message"),Toast.LENGTH_SHORT).show();
				}
			} else {
				activity.app.logout(AddCategoryActivity.getTag());
				Intent stateIntent = new Intent(activity.app, WelcomePageActivity.class);
				// CLEAR_TASK combined with NEW_TASK drops the existing back stack, so the welcome
				// screen becomes the only activity in the task.
				stateIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(stateIntent);
				activity.finish();
			}
		} catch (JSONException e1) {
			Log.d(AddCategoryActivity.getTag(),
					"onResponse: "
							+ e1.getMessage());
			e1.printStackTrace();
		}
	}
}
