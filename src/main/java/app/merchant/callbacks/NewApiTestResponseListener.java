/*
 * Logs a successful API test reply together with the time elapsed since the start time captured at
 * construction. It then dismisses the activity's progress indicator; the body is only logged,
 * never parsed.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.NewApiTestActivity;
import app.common.AppUtils;
import com.android.volley.Response;

public class NewApiTestResponseListener implements Response.Listener<String> {

    public final NewApiTestActivity activity;
    public final long startTime;

    public NewApiTestResponseListener(NewApiTestActivity activity, long startTime) {
        this.activity = activity;
        this.startTime = startTime;
    }

    @Override
    public void onResponse(String response) {
        // Elapsed milliseconds: for example, a startTime of 1000 and a current time of 1350 logs
        // time: 350.
        long timeConsumed = System.currentTimeMillis() - this.startTime;
        AppUtils.logDebug(NewApiTestActivity.TAG, "time: " + timeConsumed);
        AppUtils.logDebug(NewApiTestActivity.TAG, response);
        AppUtils.logDebug(NewApiTestActivity.TAG, "call");
        this.activity.dismissProgress();
    }
}
