package app.merchant.callbacks;

import af.hesab.app.merchant.R;

import android.widget.Toast;

public class PosDeviceNoBankAccountTask implements Runnable {

	public final PosDeviceListener obj;

	public PosDeviceNoBankAccountTask(PosDeviceListener obj) {
		this.obj = obj;

	}

	@Override
	public void run() {
		// shows a short toast using the swipe-card activity's context held by the listener
		Toast.makeText(obj.swipeWithCardActivity,
                R.string.no_Bank_account, Toast.LENGTH_SHORT).show();
	}
}
