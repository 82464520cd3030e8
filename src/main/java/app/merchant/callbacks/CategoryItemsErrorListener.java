/*
 * Handles a failed category-items request. It hides the activity's progress dialog, then tries to
 * read the error body as JSON. When the server reports success as false, it shows the server's
 * message in a toast.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.CategoryItemsActivity;

import android.util.Log;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryItemsErrorListener implements com.android.volley.Response.ErrorListener {
    public final CategoryItemsActivity activity;

    public CategoryItemsErrorListener(CategoryItemsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        activity.hideProgressDialog();


        // Without a network response, as with a timeout or no connection, there is no body to
        // parse, so the error is only logged.
        if (error.networkResponse == null) {
            Log.d(CategoryItemsActivity.TAG, "onErrorResponse: " + error);
            return;
        }
        byte[] htmlBodyBytes = error.networkResponse.data;
        // The body bytes are decoded with the platform default charset.
        String jsonError = new String(htmlBodyBytes);
        Log.d(CategoryItemsActivity.TAG, "onErrorResponse: " + jsonError);
        try {
            JSONObject resp = new JSONObject(jsonError);

            Log.d(CategoryItemsActivity.TAG, "onErrorResponse: " + resp.getString("success"));
            Log.d(CategoryItemsActivity.TAG, "onErrorResponse: " + resp.getString("message"));
            if (resp.has("success")) {


                if (!resp.getBoolean("success")) {


                    Toast.makeText(activity.app, "" + resp.getString("message"), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (JSONException e) {

            e.printStackTrace();
        }
    }
}
