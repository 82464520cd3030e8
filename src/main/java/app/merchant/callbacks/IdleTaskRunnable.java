/*
 * A runnable whose run method does nothing; it only holds the listener it was given.
 */
package app.merchant.callbacks;

public class IdleTaskRunnable implements Runnable {

    private final DirectPaymentDeviceListener owner;

    public IdleTaskRunnable(DirectPaymentDeviceListener a){

        owner = a;

    }

    @Override
    public void run() {

    }
}
