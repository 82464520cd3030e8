package app.merchant.callbacks;

import android.view.View;

public class ResendCodeClickListener implements View.OnClickListener{
    public final PinValidationActivity screen;

    public ResendCodeClickListener(PinValidationActivity screen){
        this.screen = screen;
    }
    @Override
    public void onClick(View v) {
        // a code that was sent may only be requested again after the timeout
        if (screen.isTimeout || screen.isCodeSent) {
            if (!screen.isTimeout) {
                return;
            }
        }

        PinValidationActivity.callGenerateCode(screen);
    }
}
