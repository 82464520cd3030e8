/*
 * Calls the account-linking activity's add-mode toggle on every click of the view it is attached
 * to; nothing is read from the view.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.LinkMerchantAccountActivity;

import android.view.View;

public class LinkAccountClickListener implements View.OnClickListener {

    private final LinkMerchantAccountActivity activity;

    public LinkAccountClickListener(LinkMerchantAccountActivity a){

        activity = a;

    }

    @Override
    public void onClick(View v) {

        activity.toggleAddMode();

    }
}
