/*
 * Volley error callback for loading messages in MessagesActivity. It always clears isLoading and
 * refreshes the views by broadcast. Afterwards it passes the error to AppUtils.handleVolleyError
 * under the activity's tag.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.MessagesActivity;

import android.content.Intent;

import app.common.AppUtils;

public class MessagesErrorListener implements com.android.volley.Response.ErrorListener {

    public final MessagesActivity messagesActivity;

    public MessagesErrorListener(MessagesActivity messagesActivity) {
        this.messagesActivity = messagesActivity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError volleyError) {
        // Cleared before the branch, so the flag is reset for every error type.
        messagesActivity.isLoading = false;
        // Timeout and no-connection errors leave the loaded flag as it was. Any other error sets it to true.
        // Views are refreshed in both cases.
        if (volleyError instanceof com.android.volley.TimeoutError || volleyError instanceof com.android.volley.NoConnectionError) {
            messagesActivity.sendBroadcast(new Intent("af.hesab.app.merchant.updateViewsMessagesReceiver"));
            AppUtils.logDebug(MessagesActivity.getTag(), "Error : isDataLoaded = false;");
        } else {
            MessagesActivity.setLoaded(messagesActivity, true);
            AppUtils.logDebug(MessagesActivity.getTag(), "Error : isDataLoaded = true;");
            messagesActivity.sendBroadcast(new Intent("af.hesab.app.merchant.updateViewsMessagesReceiver"));
        }
        // Shared handling runs last in both branches, after the refresh broadcast has been sent.
        AppUtils.handleVolleyError(volleyError, MessagesActivity.getTag());
    }
}
