/*
 * On click, closes the fund transfer activity and opens the link-merchant-account activity in its
 * place. Backing out of the new screen therefore does not return to fund transfer.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.FundTransferActivity;
import af.hesab.app.merchant.activities.LinkMerchantAccountActivity;

import android.content.Intent;
import android.view.View;

public class FundTransferClickListener implements View.OnClickListener {

    public final FundTransferActivity activity;

    public FundTransferClickListener(FundTransferActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.activity, LinkMerchantAccountActivity.class);
        this.activity.finish();
        this.activity.startActivity(intent);
    }
}
