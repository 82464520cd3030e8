package app.merchant.callbacks;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.PINActivity;
import af.hesab.app.merchant.activities.SwipeWithCardActivity;
import af.hesab.app.merchant.application.MyApp;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import app.common.AppUtils;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;

/**
 * Parses one swiped track string. It then either shows a toast or opens PINActivity with the card
 * and receiving-account details. Only failures inside the later try block are caught; parsing
 * errors before it propagate out of run().
 */
public class SwipeTrackRunnable implements Runnable {

    public final PosDeviceListener host;
    public final String trackData;

    public SwipeTrackRunnable(PosDeviceListener host, String trackData) {
        this.host = host;
        this.trackData = trackData;
    }

    @Override
    public void run() {
        // Track data: B<card number>^<card holder>^<expiry YYMM>...?;<track 2>?

        // Get Card Number
        int startIndex = 1;
        // trackData must contain '^'. With none, indexOf gives -1 and the substring throws. The
        // number starts at index 1, which skips the leading "B" (the reader's data has no "%").
        int endIndex = trackData.indexOf("^");
        SwipeWithCardActivity.setCardNumber(host.swipeWithCardActivity,
                trackData.substring(startIndex, endIndex));

        // Data after the last '^' (result unused)
        startIndex = trackData.lastIndexOf("^") + 1;
        endIndex = trackData.indexOf("?", trackData.lastIndexOf("^") + 1);
        trackData.substring(startIndex, endIndex);

        // Get Card Track 2
        int lastIndex = trackData.contains("?;") && trackData.indexOf("?", trackData.lastIndexOf(";") + 1) >= 0 ? trackData.lastIndexOf(";") + 1
                : -1;
        // cardTrack2 is the text between the last ';' and the next '?', or null when "?;" is
        // absent or no '?' ends track 2. A null value later triggers the swipe-again toast.
        String cardTrack2 = lastIndex < 0 ? null : trackData.substring(
                trackData.lastIndexOf(";") + 1, trackData.indexOf("?",
                        trackData.lastIndexOf(";") + 1));

        String dataStr = trackData.substring(trackData.lastIndexOf("?") + 1);
        // getReceivableAccount must return an account with a bank and a currency. A null here
        // throws outside the try.
        String accountNumber

                = SwipeWithCardActivity.getReceivableAccount(host.swipeWithCardActivity).getAccountNumber();

        String bankId = SwipeWithCardActivity.getReceivableAccount(host.swipeWithCardActivity).getBank().getCode() + "";

        String currencyId = SwipeWithCardActivity.getReceivableAccount(host.swipeWithCardActivity).getCurrency().getCode() + "";

        String accountId = SwipeWithCardActivity.getReceivableAccount(host.swipeWithCardActivity).getAccountId() + "";

        byte[] utf8Bytes = dataStr.getBytes();
        try {
            new String(utf8Bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        startIndex = trackData.indexOf("^") + 1;
        endIndex = trackData.indexOf("^", startIndex);

        // Requires a second '^' followed by at least four characters, so endIndex + 5 never passes
        // the end. Example: "...^NAME^2512..." stores "NAME" and "2512". Otherwise holder and
        // getPin keep whatever they held before.
        if (endIndex > 0 && endIndex < trackData.length() - 4) {

            SwipeWithCardActivity.setCardHolder(host.swipeWithCardActivity, trackData.substring(startIndex, endIndex));
            SwipeWithCardActivity.setPin(host.swipeWithCardActivity, trackData.substring(endIndex + 1, endIndex + 5));

        }

        try {
            Calendar today = Calendar.getInstance();

            // For "2512", y2 is "12" and m2 is "25". A null or shorter getPin value throws into
            // the catch below.
            String y2 = SwipeWithCardActivity.getPin(host.swipeWithCardActivity).substring(2);
            String m2 = SwipeWithCardActivity.getPin(host.swipeWithCardActivity).substring(0, 2);
            Calendar expDate = Calendar.getInstance();
            // Parsing day "01" first fixes the month, so getActualMaximum returns its length (e.g.
            // 30). The second parse then moves to that last day.
            expDate.setTime(host.swipeWithCardActivity.parseDate("01", y2, m2));
            // move to the last day of the expiry month
            expDate.setTime(host.swipeWithCardActivity.parseDate(expDate.getActualMaximum(Calendar.DATE) + "", y2, m2));

            if (today.compareTo(expDate) > 0) {
                Toast toast = Toast.makeText(host.swipeWithCardActivity.app, R.string.card_has_expireds, Toast.LENGTH_SHORT);
                toast.show();
            } else {
                if (cardTrack2 != null) {
                    if (today.compareTo(expDate) <= 0) {
                        // card is not expired and track 2 is present
                        AppUtils.logDebug(SwipeWithCardActivity.getLogTag(), "going to pin activity");
                        Intent intent = new Intent(host.swipeWithCardActivity, PINActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("CardNumber", SwipeWithCardActivity.getCardNumber(host.swipeWithCardActivity));
                        // Direct sales send the entered amount; basket sales send the basket total.
                        bundle.putDouble("amount", SwipeWithCardActivity.isDirectPayment(host.swipeWithCardActivity) ? SwipeWithCardActivity.getAmount(host.swipeWithCardActivity) : SwipeWithCardActivity.getBasketTotal(host.swipeWithCardActivity));
                        bundle.putBoolean("isDirect", SwipeWithCardActivity.isDirectPayment(host.swipeWithCardActivity));
                        bundle.putString("CardHolder", SwipeWithCardActivity.getCardHolder(host.swipeWithCardActivity));
                        bundle.putString("ExpiryDate", SwipeWithCardActivity.getPin(host.swipeWithCardActivity));
                        bundle.putString("CardTrack2", cardTrack2);
                        bundle.putString("toAccountNumber", accountNumber);
                        bundle.putString("toBankId", bankId);
                        bundle.putString("toCurrencyId", currencyId);
                        bundle.putString("accountId", accountId);
                        bundle.putInt("fromActivity", 1);
                        intent.putExtras(bundle);
                        // The result comes back to the activity's onActivityResult with request
                        // code 12321.
                        host.swipeWithCardActivity.startActivityForResult(intent, 12321);

                    }
                } else {

                    Toast toast = Toast.makeText(MyApp.getAppInstance(), R.string.please_swipe_card_again, Toast.LENGTH_SHORT);
                    toast.show();

                }

            }

        } catch (Exception e) {
            // Any failure here, such as a short expiry string or a bad date, is logged. The
            // user is asked to swipe again.
            AppUtils.logDebug(SwipeWithCardActivity.getLogTag(), e.getMessage());
            e.printStackTrace();
            Toast toast = Toast.makeText(MyApp.getAppInstance(), R.string.please_swipe_card_again, Toast.LENGTH_SHORT);
            toast.show();
        }

    }

}
