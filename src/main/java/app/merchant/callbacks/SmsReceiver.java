/*
 * Reads incoming SMS broadcasts to fill in the verification code on the PIN validation screen. If
 * the PIN timeout has not passed and the sender matches the expected name, it compares six
 * characters of the message body with the activity's generated code. On a match, it places those
 * characters in the input field.
 */
package app.merchant.callbacks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import app.common.AppUtils;

public class SmsReceiver extends BroadcastReceiver {

    private final PinValidationActivity activity;

    public SmsReceiver(PinValidationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        final Bundle bundle = intent.getExtras();
        if (bundle != null) {
            Log.i("cs.fsu", "smsReceiver : Reading Bundle");
            final Object[] pdusObj = (Object[]) bundle.get("pdus");
            if (pdusObj != null) {
                // Only the first PDU is read
                SmsMessage currentMessage = SmsMessage.createFromPdu((byte[]) pdusObj[0]);
                AppUtils.logDebug(PinValidationActivity.getTag(), "Sender: " + currentMessage.getOriginatingAddress());
                AppUtils.logDebug(PinValidationActivity.getTag(), "Body: " + currentMessage.getMessageBody());

                // Current SMS Sender
                String smsSender = currentMessage.getOriginatingAddress();
                // Current SMS
                String smsMessage = currentMessage.getMessageBody();

                if (!activity.isTimeout) {
                    // The length check keeps substring(4, 10) in range; a body of only 9
                    // characters would throw.
                    if (smsSender.equals("HESAB") && smsMessage.length() >= 10) {
                        AppUtils.logDebug(PinValidationActivity.getTag(), "Code: " + smsMessage.substring(4, 10));

                        String codeReceived = smsMessage.substring(4, 10);

                        // The generated code is turned into a string for the comparison; for
                        // example, a code of 482913 matches a body whose characters at indexes 4
                        // through 9 are 482913.
                        if (codeReceived.equals(activity.generatedCode + "")) {
                            AppUtils.logDebug(PinValidationActivity.getTag(), "Code Match");
                            activity.digitsInput.setText(codeReceived);
                            // Puts the cursor after the last filled digit.
                            activity.digitsInput.setSelection(codeReceived.length());
                        } else {
                            AppUtils.logDebug(PinValidationActivity.getTag(), "Code Not Match");
                        }
                    }
                } else {
                    AppUtils.logDebug(PinValidationActivity.getTag(), "Pin enter timeout");
                }

            }
        }

    }

}
