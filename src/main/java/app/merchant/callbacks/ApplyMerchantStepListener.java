/*
 * Reacts to taps on the stepper indicator of the apply-merchant screen, allowing only a move back
 * to step 0, and only while step 1 is current.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.ApplyMerchantActivity;
import af.hesab.app.merchant.view.StepperIndicator;

import android.util.Log;

public class ApplyMerchantStepListener implements StepperIndicator.OnStepClickListener {
    private final ApplyMerchantActivity activity;

    public ApplyMerchantStepListener(ApplyMerchantActivity act) {
        activity = act;
    }

    @Override
    public void onStepClick(int step) {
        Log.d("My", "7");
        Log.d("My", "Step: " + step);
        // Pager and stepper are moved together so the page shown and the highlighted step stay in
        // step with each other.
        if (activity.stepper.getCurrentStep() == 1) {
            Log.d("My", "8");
            if (step == 0) {
                activity.pager.setCurrentItem(0);
                activity.stepper.setCurrentStep(0);
            }
        }
    }
}
