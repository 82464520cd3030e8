/*
 * Takes a picked date from a broadcast, stores it in the business-info fragment's expiry calendar,
 * shows it as month and year in the expiry field and rebroadcasts it on the card-change action.
 */
package app.merchant.ui;

import af.hesab.app.merchant.model.ParcelableDate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateFormat;
import android.util.Log;

import app.common.AppUtils;

import java.util.Calendar;

public class ExpiryDateReceiver extends BroadcastReceiver {
    public final BusinessInfoFragment owner;

    public ExpiryDateReceiver(BusinessInfoFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ParcelableDate date = (ParcelableDate) intent.getParcelableExtra("date");
        // The calendar is created lazily on first use, so later dates reuse the same instance.
        if (BusinessInfoFragment.getExpiryDate(owner) == null) {
            BusinessInfoFragment.setExpiryDate(owner, Calendar.getInstance());
        }
        Log.d(BusinessInfoFragment.getLogTag(), "onReceive: expiryDate");
        // Year, month and day are passed straight to Calendar.set, whose month argument is
        // zero-based.
        BusinessInfoFragment.getExpiryDate(owner).set(date.getYear(), date.getMonth(), date.getDay());
        CharSequence formatted = DateFormat.format("MM / yyyy", BusinessInfoFragment.getExpiryDate(owner));
        owner.etExpDate.setText(formatted);

        Intent intent1 = new Intent("af.hesab.app.merchant.newAccountCardChanged");
        intent1.putExtra("type", 3);
        // The date travels as epoch milliseconds, alongside type 3.
        intent1.putExtra("expiryDate", BusinessInfoFragment.getExpiryDate(owner).getTime().getTime());
        AppUtils.logDebug(BusinessInfoFragment.getLogTag(), "Broadcast Sending + expiryDate");
        owner.app.sendBroadcast(intent1);
    }
}
