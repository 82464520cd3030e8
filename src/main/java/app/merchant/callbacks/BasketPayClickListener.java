/*
 * Starts the pay-with-QR screen for the current basket, passing the QR code, basket id and basket
 * total as extras, then closes the basket screen and empties the basket.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.BasketActivity;
import af.hesab.app.merchant.activities.PayWithHesabActivity;

import android.content.Intent;
import android.util.Log;
import android.view.View;

public class BasketPayClickListener implements View.OnClickListener {
    public final BasketActionReceiver holder;
    public final String qrCode;
    public final String basketId;

    public BasketPayClickListener(BasketActionReceiver holder, String qrCode, String basketId) {
        this.holder = holder;
        this.qrCode = qrCode;
        this.basketId = basketId;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(holder.activity, PayWithHesabActivity.class);
        intent.putExtra("qrcode", qrCode);
        Log.d("Basket", "" + holder.activity.basketTotal);
        intent.putExtra("basketId", basketId);
        // The total is read here, before clearBasketItems below runs, and the empty-string
        // concatenation stores it as a String extra rather than a number.
        intent.putExtra("amount", "" + holder.activity.basketTotal);
        holder.activity.startActivityForResult(intent, 3233);
        holder.activity.finish();
        holder.activity.clearBasketItems();
    }
}
