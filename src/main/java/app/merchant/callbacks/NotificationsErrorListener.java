package app.merchant.callbacks;

import af.hesab.app.merchant.activities.NotificationsActivity;

import app.common.AppUtils;

/**
 * Only delegates to the shared Volley error handler. No progress or state on the activity is
 * touched.
 */
public class NotificationsErrorListener implements g.a.a.s.a_2 {
    public final NotificationsActivity notificationsActivity;

    public NotificationsErrorListener(NotificationsActivity notificationsActivity) {
        this.notificationsActivity = notificationsActivity;
    }

    @Override
    public void a(g.a.a.x error) {
        AppUtils.handleVolleyError(error, NotificationsActivity.getTag());
    }
}
