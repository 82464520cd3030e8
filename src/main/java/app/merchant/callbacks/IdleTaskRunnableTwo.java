/*
 * Another runnable with an empty run method that only keeps a reference to its listener.
 */
package app.merchant.callbacks;

public class IdleTaskRunnableTwo implements Runnable {

    private final DirectPaymentDeviceListener owner;

    public IdleTaskRunnableTwo(DirectPaymentDeviceListener a){

        owner = a;

    }

    @Override
    public void run() {

    }
}
