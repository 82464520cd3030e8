/*
 * Handles a failed request to mark support messages seen. It clears isStatusSent, sets
 * isDataLoaded and sends the type 1 messages broadcast, then passes the error to the shared
 * handler.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.SupportChatActivity;
import af.hesab.app.merchant.application.MyApp;

import android.content.Intent;

import app.common.AppUtils;

public class SupportChatMessageSeenErrorListener implements com.android.volley.Response.ErrorListener {
    private final SupportChatActivity activity;

    public SupportChatMessageSeenErrorListener(SupportChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        activity.isStatusSent = false;
        // Marked loaded even on failure, with the same type 1 broadcast a successful load sends.
        activity.isDataLoaded = true;

        Intent intent = new Intent("af.hesab.app.merchant.updateViewsMessagesReceiver");
        // With isDataLoaded true, type 1 makes SupportChatStatusReceiver show the chat list or the
        // no-messages notice, not the connection failure notice.
        intent.putExtra("type", 1);
        MyApp.getAppInstance().sendBroadcast(intent);

        AppUtils.handleVolleyError(error, SupportChatActivity.TAG);
    }
}
