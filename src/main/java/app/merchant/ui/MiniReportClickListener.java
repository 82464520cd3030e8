/*
 * Opens the merchant mini sales report on click when the network is up; offline, it shows a short
 * no-internet toast instead and stays on the shop screen.
 */
package app.merchant.ui;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.MiniReportMerchantSales;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

public class MiniReportClickListener implements View.OnClickListener {
    public final MyShopFragment owner;

    public MiniReportClickListener(MyShopFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Connectivity is checked at click time, so each click reflects the current state.
        if (owner.app.isNetworkConnected()) {
            Intent intent = new Intent(owner.getContext(), MiniReportMerchantSales.class);
            owner.startActivity(intent);
        } else {
            Toast.makeText(
                    owner.app,
                    R.string.no_internet_msg,
                    Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
