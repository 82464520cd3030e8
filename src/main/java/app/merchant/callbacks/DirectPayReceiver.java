package app.merchant.callbacks;

import af.hesab.app.merchant.activities.DirectPayActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * When a payment is done and the basket is to be cleared, the direct-pay screen clears the amount
 * it holds, so the next payment starts from an empty keypad.
 */
public class DirectPayReceiver extends BroadcastReceiver {
    public final DirectPayActivity activity;

    public DirectPayReceiver(DirectPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.amount = 0.0;
        activity.amountText.setText("");
    }
}
