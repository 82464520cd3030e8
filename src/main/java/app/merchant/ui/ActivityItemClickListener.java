/*
 * Opens a detail screen when a row of ActivitiesFragment's visibleTransactions is tapped. Channel
 * 2 rows go to SaleOrderDetailsActivity with the whole MTH object as a Parcelable; rows on every
 * other channel go to CashBackDetailsActivity with each field copied into its own extra. Long
 * clicks do nothing.
 */
package app.merchant.ui;

import af.hesab.app.merchant.activities.CashBackDetailsActivity;
import af.hesab.app.merchant.activities.SaleOrderDetailsActivity;
import af.hesab.app.merchant.model.MTH;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.merchant.callbacks2.ViewActionCallback;

public class ActivityItemClickListener implements ViewActionCallback {

    private final ActivitiesFragment fragment;

    public ActivityItemClickListener(ActivitiesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, int position) {
        // position indexes visibleTransactions, so it must lie within that list's range; rows
        // whose code is 1 open nothing.
        if (fragment.visibleTransactions.size() > 0 && fragment.visibleTransactions.get(position).getCode() != 1) {
            MTH transaction = fragment.visibleTransactions.get(position);
            if (transaction != null) {
                Intent intent;
                if (transaction.getChannel() == 2){
                    intent = new Intent(fragment.getContext(), SaleOrderDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    // Putting the object in a Bundle under "mth" requires MTH to be Parcelable, as
                    // the putParcelable signature demands.
                    bundle.putParcelable("mth", transaction);
                    intent.putExtras(bundle);
                }else {
                    intent = new Intent(fragment.getContext(), CashBackDetailsActivity.class);
                    // The keys are fixed strings that need not match the getter names: getStatus
                    // is stored as "TotalItem" and getFee as "TotalPrice". A change on either side
                    // must keep each key paired with the same getter.
                    intent.putExtra("Id", transaction.getSerialNumber());
                    intent.putExtra("TransDate", transaction.getTimestamp());
                    intent.putExtra("TotalItem", transaction.getStatus());
                    intent.putExtra("TotalPrice", transaction.getFee());
                    intent.putExtra("CustomerName", transaction.getReference());
                    intent.putExtra("TotalDiscount", transaction.getRate());
                    intent.putExtra("Type", transaction.getChannel());
                    intent.putExtra("FromAccount", transaction.getDescription());
                    intent.putExtra("ToAccount", transaction.getReceipt());
                    intent.putExtra("Mth_trans_id", transaction.getRetryCount());
                    intent.putExtra("BasketId", transaction.getFlags());
                    // Appending an empty string stores the title as text, so a null title is sent
                    // as "null".
                    intent.putExtra("HeaderTitle", transaction.getTitle()+"");
                    intent.putExtra("HeaderPrice",transaction.getAmount());
                    intent.putExtra("BankId",transaction.getPriority());
                    intent.putExtra("Message",transaction.getToken());
                    intent.putExtra("BNo",transaction.getMaskedCard());
                    intent.putExtra("BDesc",transaction.getPayer());
                    intent.putExtra("BCommission",transaction.getBalance());
                }
                fragment.startActivity(intent);
            }
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }
}
