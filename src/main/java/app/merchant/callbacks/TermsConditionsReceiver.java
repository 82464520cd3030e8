/*
 * Takes the terms and conditions HTML from a broadcast, stores it in the activity's termsHtml
 * field and asks the activity to load it into its view.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.TermsConditionsActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TermsConditionsReceiver extends BroadcastReceiver {
    public final TermsConditionsActivity activity;

    public TermsConditionsReceiver(TermsConditionsActivity termsConditionsActivity) {
        this.activity = termsConditionsActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing TermsCond extra stores null.
        this.activity.termsHtml = intent.getStringExtra("TermsCond");
        TermsConditionsActivity.loadTermsIntoView(this.activity);
    }
}
