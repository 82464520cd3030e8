/*
 * Refreshes the basket count on the shop screen whenever the broadcast arrives, reading the count
 * from the application object.
 */
package app.merchant.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Locale;

public class CountUpdateReceiver extends BroadcastReceiver {
    public final MyShopFragment owner;

    public CountUpdateReceiver(MyShopFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The English locale keeps ASCII digits whatever the device language.
        owner.itemCountView.setText(String.format(Locale.ENGLISH, "%d", owner.app.getBasketItemCount()));
    }
}
