package app.merchant.callbacks;

import af.hesab.app.merchant.R;

import android.widget.Toast;

/**
 * Runnable tied to the device listener that shows a short no-bank-account toast on the
 * swipe-with-card activity the listener holds.
 */
public class PosDeviceNoBankAccountTask implements Runnable {

	public final PosDeviceListener listener;

	public PosDeviceNoBankAccountTask(PosDeviceListener listener) {
		this.listener = listener;

	}

	@Override
	public void run() {
		Toast.makeText(listener.swipeWithCardActivity,
                R.string.no_Bank_account, Toast.LENGTH_SHORT).show();
	}
}
