package app.merchant.callbacks;

public class PosDeviceNoopTask implements Runnable {

	public final PosDeviceListener obj;

	public PosDeviceNoopTask(PosDeviceListener obj) {
		this.obj = obj;

	}

	/**
	 * empty body: running it changes nothing
	 */
	@Override
	public void run() {
		// nothing
	}
}
