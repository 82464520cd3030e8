/*
 * Sends the user from the air time screen to the account linking screen and closes the air time
 * screen.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.BuyAirTimeActivity;
import af.hesab.app.merchant.activities.LinkMerchantAccountActivity;

import android.content.Intent;
import android.view.View;

public class BuyAirTimeLinkAccountClickListener implements View.OnClickListener{
    public final BuyAirTimeActivity activity;

    public BuyAirTimeLinkAccountClickListener(BuyAirTimeActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, LinkMerchantAccountActivity.class);
        // finish does not stop this method, so startActivity below still runs and the air time
        // screen is not left behind the new one.
        activity.finish();
        activity.startActivity(intent);
    }
}
