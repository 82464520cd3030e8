/*
 * Starts device registration on the API test activity each time the view is clicked.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.NewApiTestActivity;

import android.view.View;

public class NewApiTestClickListener implements View.OnClickListener {

    public final NewApiTestActivity activity;

    public NewApiTestClickListener(NewApiTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.registerDevice();
    }
}
