/*
 * Volley error listener for category updates in AddCategoryActivity. When the server returned a
 * body, it is parsed as JSON and its message is shown through the app context if success is false.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.AddCategoryActivity;

import android.util.Log;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCategoryUpdateErrorListener implements com.android.volley.Response.ErrorListener {
    private final AddCategoryActivity activity;

    public AddCategoryUpdateErrorListener(AddCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        // errors without a server response (e.g. no connection) carry no body
        if (error.networkResponse == null || error.networkResponse.data == null) {
            return;
        }
        // Decoded with the platform default charset; a body that is not JSON ends in the catch
        // block with no toast.
        String volleyError = new String(error.networkResponse.data);
        Log.d(AddCategoryActivity.getTag(), "onErrorResponse: " + volleyError);

        try {
            JSONObject jsonObject = new JSONObject(volleyError);
            // getString on a missing success or message key throws, so such replies also show
            // nothing.
            Log.d(AddCategoryActivity.getTag(), "onErrorResponse: " + jsonObject.getString("success"));
            Log.d(AddCategoryActivity.getTag(), "onErrorResponse: " + jsonObject.getString("message"));

            if (jsonObject.has("success") && !jsonObject.getBoolean("success")) {
                Toast.makeText(activity.app,
                        "" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
