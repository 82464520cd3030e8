/*
 * Checks the typed code against the one generated on the screen. On a match it returns the phone
 * number to the caller with an OK result and closes the screen.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.application.MyApp;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

public class VerifyCodeSubmitListener implements View.OnClickListener{
    public final PinValidationActivity screen;

    public VerifyCodeSubmitListener(PinValidationActivity screen){
        this.screen = screen;
    }
    @Override
    public void onClick(View v) {
        // A code is accepted only after one has been sent and before the timeout.
        if (!screen.isCodeSent || screen.isTimeout){
            return;
        }

        String code = screen.digitsInput.getText().toString().trim();
        // Input that is blank after trimming is ignored without a message; a wrong code shows a
        // toast and keeps the screen open.
        if (!code.isEmpty()) {
            if (screen.generatedCode.equals(code)) {
                // notify hosting activity
                Intent data = new Intent();
                data.putExtra("phone", screen.phone);
                screen.setResult(Activity.RESULT_OK, data);
                screen.finish();
            } else {
                Toast.makeText(MyApp.getAppInstance(), R.string.wrong_code, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
