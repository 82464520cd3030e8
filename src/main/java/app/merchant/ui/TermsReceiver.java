/*
 * Broadcast receiver that takes the terms text from the TermsCond extra, wraps it as HTML through
 * AppUtils and asks SignUpQuestionFragment to show the result in its terms dialog.
 */
package app.merchant.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.common.AppUtils;

public class TermsReceiver extends BroadcastReceiver {
    public final SignUpQuestionFragment holder;

    public TermsReceiver(SignUpQuestionFragment holder) {
        this.holder = holder;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String termsVal = AppUtils.wrapInHtml(intent.getStringExtra("TermsCond"));
        // Formatting with a lone %s yields the wrapped text unchanged.
        this.holder.showTermsDialog(String.format("%s", new Object[]{termsVal}));
    }
}
