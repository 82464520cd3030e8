/*
 * Handles a failed request for ActivitiesFragment by reading the error body the server sent. If
 * that body is JSON whose "success" is false, its "message" is shown as a short toast on the app
 * context.
 */
package app.merchant.ui;

import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileCompletionErrorResponseListener implements Response.ErrorListener {
    public final ActivitiesFragment owner;

    public ProfileCompletionErrorResponseListener(ActivitiesFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Errors without a server response (e.g. timeouts) carry no body to parse
        if (error.networkResponse == null) {
            return;
        }
        byte[] b = error.networkResponse.data;
        // Decodes the bytes with the platform's default charset.
        String s = new String(b);
        Log.d(ActivitiesFragment.TAG, "onErrorResponse: " + s);
        try {
            JSONObject jsonObject = new JSONObject(s);
            // Each getString throws JSONException when its key is missing. So a body without
            // "success" or "message", or one that is not JSON, ends in the catch with no toast.
            Log.d(ActivitiesFragment.TAG, "onErrorResponse: " + jsonObject.getString("success"));
            Log.d(ActivitiesFragment.TAG, "onErrorResponse: " + jsonObject.getString("message"));
            if (jsonObject.has("success")) {
                if (!jsonObject.getBoolean("success")) {
                    Toast.makeText(owner.myApp, "" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
