/*
 * Volley error listener for saving item changes on AddCategoryItemSheet. It hides the progress
 * first. When the server sent a response, it parses the body as JSON and toasts its message if
 * success is false.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.AddCategoryItemSheet;

import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCategoryItemSaveChangesErrorListener implements Response.ErrorListener {

    public final AddCategoryItemSheet sheet;

    public AddCategoryItemSaveChangesErrorListener(AddCategoryItemSheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        AddCategoryItemSheet.accessHideProgress(this.sheet);
        // timeouts and connection failures carry no response body
        if (error.networkResponse == null) {
            return;
        }
        // The body bytes are decoded with the platform's default charset before being parsed as
        // JSON.
        String errBody = new String(error.networkResponse.data);
        Log.d(AddCategoryItemSheet.getTag(), "onErrorResponse: " + errBody);
        try {
            JSONObject jsonObject1 = new JSONObject(errBody);
            // Both getString calls throw when their key is missing, which skips the toast.
            Log.d(AddCategoryItemSheet.getTag(), "onErrorResponse: " + jsonObject1.getString("success"));
            Log.d(AddCategoryItemSheet.getTag(), "onErrorResponse: " + jsonObject1.getString("message"));
            if (jsonObject1.has("success") && !jsonObject1.getBoolean("success")) {
                Toast.makeText(this.sheet, "" + jsonObject1.getString("message"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }
}
