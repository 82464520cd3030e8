/*
 * Handles a failed transaction-history request. It clears the in-progress flag, reports the error,
 * marks a pending view update unless the device had no connection, and broadcasts the activities
 * refresh action. When the server sent a body, the JSON responseCode in it is copied into
 * lastClickedPosition.
 */
package app.merchant.ui;

import app.common.AppUtils;
import af.hesab.app.merchant.application.MyApp;

import android.content.Intent;
import android.util.Log;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryErrorListener implements Response.ErrorListener
{
    public final ActivitiesFragment historyFragment;


    public HistoryErrorListener(ActivitiesFragment historyFragment) { this.historyFragment = historyFragment;}

    @Override
    public void onErrorResponse(VolleyError error)
    {
        // Cleared before anything else, so the flag is reset on every error path.
        historyFragment.requestInProgress = false;
        AppUtils.handleVolleyError(error, ActivitiesFragment.TAG);

        if (error instanceof NoConnectionError)
        {
            AppUtils.logDebug(ActivitiesFragment.TAG, "No Connection Error: " + error.getMessage() + "\n");
        }
        else
        {
            historyFragment.hasPendingUpdate = true;
        }
        // The refresh is broadcast for every error, including no-connection ones.
        MyApp.getAppInstance().sendBroadcast(new Intent("af.hesab.app.merchant.updateViewsActivitiesReceiver"));

        // error.networkResponse is null for NoConnectionError class objects
        if (error.networkResponse != null && error.networkResponse.data != null)
        {
            // The bytes are decoded with the platform default charset.
            String responseBody = new String(error.networkResponse.data);
            Log.d(ActivitiesFragment.TAG, "onErrorResponse: " + responseBody);
            JSONObject data;
            try
            {
                data = new JSONObject(responseBody);
                historyFragment.lastClickedPosition = data.getInt("responseCode");

            }
            catch (JSONException e)
            {
                // A body that is not JSON or has no responseCode leaves lastClickedPosition
                // unchanged.
                e.printStackTrace();
            }
        }
    }
}
