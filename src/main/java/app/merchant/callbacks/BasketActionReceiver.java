package app.merchant.callbacks;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.BasketActivity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * Receives the validated basket (qrCode, basketId) of {@link BasketActivity} and offers the ways
 * to take the payment that the merchant's linked banks allow (computeAccountMode): the wallet QR
 * (BasketPayClickListener) when bank 30 is linked, the card reader (SwipeWithCardClickListener)
 * otherwise, both when banks 26 and 30 are linked.
 */
public class BasketActionReceiver extends BroadcastReceiver {
    public final BasketActivity activity;

    public BasketActionReceiver(BasketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String qrCode = intent.getStringExtra("qrCode");
        String basketId = intent.getStringExtra("basketId");
        int mode = activity.computeAccountMode(activity.bankAccounts);

        Dialog dialog = new Dialog(activity);
        dialog.setTitle(R.string.title_activity_basket);
        dialog.setContentView(R.layout.layout_dialog_pay_basket);
        View payWithHesab = dialog.findViewById(R.id.btnPayWithHesab);
        View payWithCard = dialog.findViewById(R.id.btnPayWithCard);
        payWithHesab.setOnClickListener(new BasketPayClickListener(this, qrCode, basketId));
        payWithCard.setOnClickListener(new SwipeWithCardClickListener(this, basketId));
        payWithHesab.setVisibility(mode == 1 || mode == 3 ? View.VISIBLE : View.GONE);
        payWithCard.setVisibility(mode == 2 || mode == 3 ? View.VISIBLE : View.GONE);
        dialog.show();
    }
}
