/*
 * Handles a click on a bill's pay button. It records that bill as the activity's selected bill,
 * then opens the password activity for a result with request code 13368, a different code from the
 * bill row's 13367.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.BillPaymentActivity;
import af.hesab.app.merchant.activities.MPaisaPasswordActivity;
import af.hesab.app.merchant.model.BrishnaBill;

import android.content.Intent;
import android.view.View;

public class BillPaymentPayClickListener implements View.OnClickListener {

    public final BillPaymentActivity.BillAdapter parentListener;
    public final BrishnaBill bill;

    public BillPaymentPayClickListener(BillPaymentActivity.BillAdapter baseAdapter, BrishnaBill brishnaBill) {
        this.parentListener = baseAdapter;
        this.bill = brishnaBill;
    }

    @Override
    public void onClick(View view) {
        // The intent carries no bill, so the selected bill must be set here before the result
        // comes back.
        parentListener.activity.selectedBill = this.bill;
        Intent intent = new Intent(parentListener.activity, MPaisaPasswordActivity.class);
        parentListener.activity.startActivityForResult(intent, 13368);
    }
}
