/*
 * Refreshes the basket counter and the checkout visibility on the category items screen from the
 * app's current basket item count.
 */
package app.merchant.callbacks;

import android.util.Log;

import java.util.Locale;

public class BasketSizeUpdater implements Runnable {
    public final CategoryItemsReceiver receiver;

    public BasketSizeUpdater(CategoryItemsReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        long size = receiver.activity.app.getBasketItemCount();
        // Locale.ENGLISH keeps the digits ASCII whatever the device locale is.
        receiver.activity.basketCountText.setText(String.format(Locale.ENGLISH, "%d", size));
        Log.d("Size,", "" + size);
        receiver.activity.updateCheckoutVisibility(size);
    }
}
