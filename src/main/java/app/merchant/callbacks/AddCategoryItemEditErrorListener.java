/*
 * Volley error listener for AddCategoryItemSheet that reads the server's JSON error body and shows
 * its message as a toast when success is false; errors without a body are only logged.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.AddCategoryItemSheet;

import android.util.Log;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCategoryItemEditErrorListener implements com.android.volley.Response.ErrorListener {

    public final AddCategoryItemSheet addCategorySheet;

    public AddCategoryItemEditErrorListener(AddCategoryItemSheet addCategorySheet) {
        this.addCategorySheet = addCategorySheet;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        // Without a network response there is no body to read, such as when no connection was
        // made.
        if (error.networkResponse == null || error.networkResponse.data == null) {
            Log.d(AddCategoryItemSheet.getTag(), "onErrorResponse: " + error);
            return;
        }
        byte[] htmlBodyBytes = error.networkResponse.data;
        String strResponse = new String(htmlBodyBytes);
        Log.d(AddCategoryItemSheet.getTag(), "onErrorResponse: " + strResponse);
        try {
            JSONObject jsonObject = new JSONObject(strResponse);
            // getString throws if success or message is missing, so such bodies skip the toast and
            // end in the catch block.
            Log.d(AddCategoryItemSheet.getTag(), "onErrorResponse: " + jsonObject.getString("success"));
            Log.d(AddCategoryItemSheet.getTag(), "onErrorResponse: " + jsonObject.getString("message"));
            if (jsonObject.has("success") && jsonObject.getBoolean("success") != true) {
                String msg = jsonObject.getString("message");
                Toast.makeText(addCategorySheet, "" + msg, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
