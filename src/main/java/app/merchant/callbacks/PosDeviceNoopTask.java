/*
 * A second Runnable tied to the device listener whose run() body is empty.
 */
package app.merchant.callbacks;

public class PosDeviceNoopTask implements Runnable {

	public final PosDeviceListener listener;

	public PosDeviceNoopTask(PosDeviceListener listener) {
		this.listener = listener;

	}

	@Override
	public void run() {
		// nothing
	}
}
