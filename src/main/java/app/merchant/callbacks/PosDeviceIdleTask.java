package app.merchant.callbacks;

public class PosDeviceIdleTask implements Runnable {

	public final PosDeviceListener obj;

	public PosDeviceIdleTask(PosDeviceListener obj) {
		this.obj = obj;

	}

	@Override
	public void run() {
		// nothing
	}
}
