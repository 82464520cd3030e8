/*
 * Dialog listener that cancels the payment activity's current transaction; it ignores the which
 * argument, so any button it is attached to does the same thing.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.PayWithHesabActivity;

import android.content.DialogInterface;

public class PayWithHesabDialogClickListener implements DialogInterface.OnClickListener {

    public final PayWithHesabActivity activity;

    public PayWithHesabDialogClickListener(PayWithHesabActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.cancelTransaction();
    }
}
