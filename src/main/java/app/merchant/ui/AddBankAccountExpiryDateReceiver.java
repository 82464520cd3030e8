/*
 * Takes a picked expiry date from a broadcast, stores it in the fragment's expiry calendar, shows
 * it in the expiry field and rebroadcasts it as a type 3 card change. The calendar is created on
 * first use and reused after that. Only its year, month and day are overwritten.
 */
package app.merchant.ui;

import app.common.AppUtils;
import af.hesab.app.merchant.model.ParcelableDate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateFormat;
import android.util.Log;

import java.util.Calendar;

public class AddBankAccountExpiryDateReceiver extends BroadcastReceiver
{
    public final AddBankAccountFragment cardFragment;

    public AddBankAccountExpiryDateReceiver(AddBankAccountFragment cardFragment) { this.cardFragment = cardFragment; }

    @Override
    public void onReceive(Context context, Intent intent)
    {

        // The month from this extra goes straight into Calendar.set, so it is read with Calendar's
        // month numbering.
        ParcelableDate expiryDate = (ParcelableDate) intent.getParcelableExtra("date");
        if (AddBankAccountFragment.getExpiryCalendar(cardFragment) == null)
        {
            AddBankAccountFragment.setExpiryCalendar(cardFragment, Calendar.getInstance());
        }
        Log.d(AddBankAccountFragment.getLogTag(), "onReceive: expiryDate");
        AddBankAccountFragment.getExpiryCalendar(cardFragment).set(expiryDate.getYear(), expiryDate.getMonth(), expiryDate.getDay());
        // The same date is formatted two ways. For year 2027 with Calendar.MARCH, the field shows
        // "03 / 2027" and the stored expiry string becomes "2703".
        CharSequence dateFormatted = DateFormat.format("MM / yyyy", AddBankAccountFragment.getExpiryCalendar(cardFragment));
        AddBankAccountFragment.setExpiryDate(DateFormat.format("yyMM", AddBankAccountFragment.getExpiryCalendar(cardFragment)).toString());
        AddBankAccountFragment.getExpiryDateField(cardFragment).setText(dateFormatted);
        Intent localIntent = new Intent("af.hesab.app.merchant.newAccountCardChanged");
        localIntent.putExtra("type", 3);
        // Sent as epoch milliseconds, so the receiver gets the full instant rather than the
        // formatted text.
        localIntent.putExtra("expiryDate", AddBankAccountFragment.getExpiryCalendar(cardFragment).getTime().getTime());

        AppUtils.logDebug(AddBankAccountFragment.getLogTag(), "Broadcast Sending + expiryDate");

        AddBankAccountFragment.getApp(cardFragment).sendBroadcast(localIntent);
    }
}
