/*
 * Passes any failed Volley request from NotificationsActivity to the shared Volley error handler
 * with that activity's tag; no progress indicator or activity state is touched here.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.NotificationsActivity;

import app.common.AppUtils;

public class NotificationsErrorListener implements com.android.volley.Response.ErrorListener {
    public final NotificationsActivity notificationsActivity;

    public NotificationsErrorListener(NotificationsActivity notificationsActivity) {
        this.notificationsActivity = notificationsActivity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        AppUtils.handleVolleyError(error, NotificationsActivity.getTag());
    }
}
