/*
 * Click listener whose onClick does nothing; it only keeps the AddBankDialogFragment passed to its
 * constructor.
 */
package app.merchant.ui;

import android.view.View;

public class EmptyClickListener implements View.OnClickListener {
    public final AddBankDialogFragment AddBankDialogFragment;

    public EmptyClickListener(AddBankDialogFragment addBankDialogFragment) {
        this.AddBankDialogFragment = addBankDialogFragment;
    }

    @Override
    public void onClick(View view) {
    }
}
