/*
 * Reports a failed request from the API test screen. The error's type picks a debug log line and a
 * short toast showing the error. Then, if a response body exists, it is parsed as JSON, and a
 * false success field shows the server's message as a further toast. Finally, the activity's
 * progress indicator is dismissed.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.NewApiTestActivity;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import android.util.Log;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class NewApiTestErrorListener implements Response.ErrorListener {

    public final NewApiTestActivity activity;

    public NewApiTestErrorListener(NewApiTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.d(NewApiTestActivity.TAG, "onErrorResponse: " + error.getMessage());
        // Timeouts and missing connections share one branch. Every branch toasts the error's
        // string form, so the branches differ only in what they log.
        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
            Log.d(NewApiTestActivity.TAG, "Timeout and No Connection  is" + error);
            Toast.makeText(this.activity.app, "" + error, Toast.LENGTH_SHORT).show();
        } else if (error instanceof AuthFailureError) {
            Log.d(NewApiTestActivity.TAG, "AuthFailure  is" + error);
            Toast.makeText(this.activity.app, "" + error, Toast.LENGTH_SHORT).show();
        } else if (error instanceof ServerError) {
            Log.d(NewApiTestActivity.TAG, "Server  is Jonas" + error.networkResponse.statusCode);
            Toast.makeText(this.activity.app, "" + error, Toast.LENGTH_SHORT).show();
        } else if (error instanceof NetworkError) {
            Log.d(NewApiTestActivity.TAG, "Network Error  is" + error);
            Toast.makeText(this.activity.app, "" + error, Toast.LENGTH_SHORT).show();
        } else if (error instanceof ParseError) {
            Log.d(NewApiTestActivity.TAG, "Parse Error is" + error);
            Toast.makeText(this.activity.app, "" + error, Toast.LENGTH_SHORT).show();
        }
        // timeouts and connection failures carry no response body
        if (error.networkResponse != null) {
            // The body bytes are decoded with the platform default charset.
            String errBody = new String(error.networkResponse.data);
            Log.d(NewApiTestActivity.TAG, "onErrorResponse: " + errBody);
            try {
                JSONObject jsonObject1 = new JSONObject(errBody);
                // getString throws JSONException if success or message is missing, which skips the
                // toast below. Both keys must be present for the server message to show.
                Log.d(NewApiTestActivity.TAG, "onErrorResponse: " + jsonObject1.getString("success"));
                Log.d(NewApiTestActivity.TAG, "onErrorResponse: " + jsonObject1.getString("message"));
                // getBoolean also accepts the strings true and false, so a body whose success is
                // the string false still shows its message.
                if (jsonObject1.has("success") && !jsonObject1.getBoolean("success")) {
                    Toast.makeText(this.activity.app, "" + jsonObject1.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
        }
        // Runs after both the type branch and the body handling, so the progress indicator stays
        // up until any toasts have been queued.
        this.activity.dismissProgress();
    }
}
