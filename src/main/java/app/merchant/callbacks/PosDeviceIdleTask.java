/*
 * Runnable tied to the device listener that needs no action. Its run() does nothing.
 */
package app.merchant.callbacks;

public class PosDeviceIdleTask implements Runnable {

	public final PosDeviceListener listener;

	public PosDeviceIdleTask(PosDeviceListener listener) {
		this.listener = listener;

	}

	@Override
	public void run() {
		// nothing
	}
}
