/*
 * Dialog button handler on the wallet payment screen that only cancels the dialog. cancel() also
 * fires any cancel listener registered on that dialog.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.PayWithHesabActivity;

import android.content.DialogInterface;

public class WalletPaymentCancelListener implements DialogInterface.OnClickListener {

	public final PayWithHesabActivity activity;

	public WalletPaymentCancelListener(PayWithHesabActivity activity) {
		this.activity = activity;

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
