package app.merchant.callbacks;

import af.hesab.app.merchant.activities.MPaisaPasswordActivity;
import af.hesab.app.merchant.activities.OqaabPaymentActivity;
import af.hesab.app.merchant.model.LinkedBankAccount;
import af.hesab.app.merchant.model.OqaabProduct;

import android.content.Intent;
import android.view.View;

/**
 * The pay button of one Oqaab product row. It remembers the product (its id is kept in quantity)
 * and opens the PIN step for the first bank account; the payment is sent when the PIN comes back
 * to the activity with request 13366.
 */
public class PaymentProductClickListener implements View.OnClickListener {

    public final OqaabPaymentActivity.ProductAdapter adapter;
    public final OqaabProduct product;

    public PaymentProductClickListener(OqaabPaymentActivity.ProductAdapter adapter, OqaabProduct product) {
        this.adapter = adapter;
        this.product = product;
    }

    @Override
    public void onClick(View view) {
        OqaabPaymentActivity activity = adapter.activity;
        activity.setProductId(product.getQuantity());
        Intent intent = new Intent(activity, MPaisaPasswordActivity.class);
        if (!activity.getBankAccounts().isEmpty()) {
            LinkedBankAccount account = activity.getBankAccounts().get(0);
            intent.putExtra("type", account.getAccountType());
            intent.putExtra("phone", account.getAccountNumber() + account.getAccountId());
        }
        activity.startActivityForResult(intent, 13366);
    }
}
