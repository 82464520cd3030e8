package app.merchant.callbacks;

import af.hesab.app.merchant.activities.BasketActivity;
import af.hesab.app.merchant.activities.LinkMerchantAccountActivity;

import android.content.Intent;
import android.view.View;

/**
 * From the "add bank first" dialog of {@link BasketActivity}: opens the account linking screen in
 * place of the basket.
 */
public class BasketLinkMerchantClickListener implements View.OnClickListener {

    public final BasketActivity activity;

    public BasketLinkMerchantClickListener(BasketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent linkIntent = new Intent(activity, LinkMerchantAccountActivity.class);
        activity.finish();
        activity.startActivity(linkIntent);
    }
}
