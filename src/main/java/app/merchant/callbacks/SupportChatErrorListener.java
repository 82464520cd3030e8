package app.merchant.callbacks;

import af.hesab.app.merchant.activities.SupportChatActivity;

import app.common.AppUtils;

/**
 * A failed request to mark the support message read is only handed to the shared error handling;
 * the chat itself is loaded by the history request.
 */
public class SupportChatErrorListener implements com.android.volley.Response.ErrorListener {
    private final SupportChatActivity activity;

    public SupportChatErrorListener(SupportChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        AppUtils.handleVolleyError(error, SupportChatActivity.TAG);
    }
}
