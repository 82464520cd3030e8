/*
 * Turns a card swipe string into payment input for the owner listener's direct-payment screen. The
 * account number, holder name and four expiry characters are cut from caret-separated fields, and
 * a second track is taken between the last semicolon and the next question mark. An expired card
 * or a missing second track sets an error banner on the owner's activity. Otherwise, with a
 * network connection, the card fields are bundled and the PIN screen is started for a result.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.DirectPaymentActivity;
import af.hesab.app.merchant.activities.PINActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.common.AppUtils;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;

public class CardTrackParser implements Runnable {

    private final String track;
    private final DirectPaymentDeviceListener owner;

    public CardTrackParser(DirectPaymentDeviceListener owner, String track){

        this.owner = owner;
        this.track  = track;

    }

    @Override
    public void run() {

        String  accountNumber, accountHolderName, cardExpireYear, visa,extraUnknown;

        //Account number lies between the first character and the first caret
        int firstCaret = track.indexOf("^");
        // Rejects the swipe unless the first caret has at least one character before it and a
        // question mark follows the last caret, because the substrings below need both bounds.
        if (firstCaret < 1 || track.indexOf("?", track.lastIndexOf("^") + 1) < 0) {
            showSwipeAgainError();
            return;
        }
        // Expects at least one caret; a swipe without one is rejected above. Index 1 skips the
        // leading character.
        accountNumber = track.substring(1, firstCaret);
        int holderStart = firstCaret + 1;
        int secondCaret = track.indexOf("^", holderStart);

        // Example: for "%123^AB^1225x?;1=2?" the account number is "123", the holder is "AB", this
        // text is "1225x" and the expiry is "1225"; the text is only used to log whether it is
        // empty.
        String tag1 = track.substring(track.lastIndexOf("^") + 1,
                track.indexOf("?", track.lastIndexOf("^") + 1));
        String track2;

        // Track 2 counts as present only when "?;" appears and a "?" ends it. In the example
        // above, track2 is "1=2" and visa is empty.
        if (track.contains("?;") && track.indexOf("?", track.lastIndexOf(";") + 1) >= 0) {

            track2 = track.substring(track.lastIndexOf(";") + 1,
                    track.indexOf("?", track.lastIndexOf(";") + 1));
        } else {

            track2 = null;
        }
        //Data after the last question mark
        visa =track.substring(track.lastIndexOf("?") + 1);

        //Card data itself is not written to the log
        AppUtils.logDebug(DirectPaymentActivity.getTag(), "Track1: " + (tag1.isEmpty() ? "empty" : "read"));
        AppUtils.logDebug(DirectPaymentActivity.getTag(), "Track2: " + (track2 == null ? "missing" : "read"));

        // Java guarantees UTF-8 support, so the catch is not expected to run. The decoded text
        // equals visa when the default charset used by getBytes is also UTF-8.
        byte[] b = visa.getBytes();
        try
        {
            String Encoding;
            Encoding = "UTF-8";
            extraUnknown = new String(b, Encoding);

        }
        catch (UnsupportedEncodingException uee)
        {
            extraUnknown = visa;
            uee.printStackTrace();
        }

        AppUtils.logDebug(DirectPaymentActivity.getTag(), "ExtraUnknown: " + extraUnknown);
        //Retrieve Card-Holder & Expire Date
        if (secondCaret > 0 && secondCaret < track.length()-4)
        {
            accountHolderName = track.substring(holderStart, secondCaret);
            cardExpireYear = track.substring(secondCaret + 1, secondCaret + 1 + 4);
        }
        else
        {
            // With no expiry, the substring calls in the try throw. The catch below logs them and
            // asks for the card to be swiped again.
            accountHolderName = "";
            cardExpireYear = "";
        }
        try
        {
            //Check expire date
            Calendar today = Calendar.getInstance();
            // The four expiry characters are read month first, then year: "1225" gives month "12"
            // and year "25".
            String eYear = cardExpireYear.substring(2);
            String eMonth = cardExpireYear.substring(0, 2);
            Calendar expire = Calendar.getInstance();
            // The first parse only finds how long the month is, here 31 for December. The second
            // parse sets the expiry to that last day, so the comparison below uses the end of the
            // month rather than its start.
            expire.setTime(owner.activity.parseDate("01", eYear, eMonth));
            String eDay = "" + expire.getActualMaximum(Calendar.DAY_OF_MONTH);
            expire.setTime(owner.activity.parseDate(eDay, eYear, eMonth));

            if (today.compareTo(expire) > 0) {
                owner.activity.errorMessage.setBackgroundResource( R.color.color_red_button);

                owner.activity.errorMessage.setText(owner.activity.getResources().getString(R.string.your_card_has_expired));
                owner.activity.errorLayout.setVisibility(View.VISIBLE);

                return;
            }

            // A swipe with no second track shows the swipe-again banner and starts nothing.
            if (track2 == null) {

                owner.activity.errorMessage.setBackgroundResource( R.color.color_red_button);
                owner.activity.errorMessage.setText(owner.activity.getResources().getString(R.string.please_swip_the_card_again));
                owner.activity.errorLayout.setVisibility(View.VISIBLE);

            } else {
                if(today.compareTo(expire) > 0){
                    return;
                }
                // The PIN screen opens only when the app reports a network connection; otherwise
                // the error layout shows the no-internet message.
                if (owner.activity.app.isNetworkConnected()) {

                    //Show Pin UI
                    owner.activity.errorLayout.setVisibility(View.INVISIBLE);

                    Intent cardTrackDetailsIntent = new Intent(owner.activity, PINActivity.class);
                    Bundle cardTrackInfo = new Bundle();

                    cardTrackInfo.putString("CardNumber", accountNumber);
                    cardTrackInfo.putString("CardTrack2", track2);
                    cardTrackInfo.putString("CardHolder", accountHolderName);
                    cardTrackInfo.putString("ExpiryDate", cardExpireYear);
                    cardTrackInfo.putInt("fromActivity", 2);

                    cardTrackDetailsIntent.putExtras(cardTrackInfo);
                    // The PIN screen's result returns to the owner activity with this request
                    // code.
                    owner.activity.startActivityForResult(cardTrackDetailsIntent, 32123);

                } else {


                    owner.activity.errorLayout.setBackgroundResource( R.color.no_internet );
                    owner.activity.errorMessage.setText(owner.activity.getResources().getString(R.string.internet_is_not_working_please_retry_again));
                    owner.activity.errorLayout.setVisibility(View.VISIBLE);
                }
            }

        }
        catch (Exception ex)
        {
            // Any failure in the expiry steps, such as the empty expiry set above, is logged and
            // shown as the swipe-again banner.
            AppUtils.logDebug(DirectPaymentActivity.getTag(), ex.getMessage());
            ex.printStackTrace();
            showSwipeAgainError();
        }

    }

    private void showSwipeAgainError() {
        owner.activity.errorMessage.setBackgroundResource( R.color.color_red_button);
        owner.activity.errorMessage.setText(owner.activity.getResources().getString(R.string.please_swip_the_card_again));
        owner.activity.errorLayout.setVisibility(View.VISIBLE);
    }
}
