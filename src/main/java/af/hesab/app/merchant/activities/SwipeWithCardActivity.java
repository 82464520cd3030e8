/*
 * Takes a merchant's card payment. On creation it loads the basket from BasketDatabase, restores
 * it from the saved state, or uses a direct amount passed in the Intent; it then totals it and
 * asks the server for the receivable amount. A SwipeHandler reader is built in onStart, released
 * in onStop, and reports to PosDeviceListener. Callback classes in app.merchant.callbacks read and
 * write this activity's public fields through the static accessors below. Card data returned in
 * onActivityResult triggers the encrypted payment request, whose reply goes to the listener
 * classes. Leaving by back or the home button clears the stored basket before returning to
 * MainActivity.
 */
package af.hesab.app.merchant.activities;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.application.MyApp;
import af.hesab.app.merchant.model.LinkedBankAccount;
import af.hesab.app.merchant.model.BasketItem;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.basket.BasketDatabase;
import app.merchant.callbacks.PosDeviceListener;
import app.merchant.callbacks.SwipeCardReadyChecker;
import app.merchant.callbacks.SwipeCardStatusImageUpdater;
import app.merchant.callbacks.SwipeStatusUpdater;
import app.merchant.callbacks.SwipeWithCardStartSwipeClickListener;
import app.merchant.callbacks.SwipeWithCardErrorListener;
import app.merchant.callbacks.SwipeWithCardReceivableAmountErrorListener;
import app.merchant.callbacks.SwipeWithCardResponseListener;
import app.merchant.callbacks.SwipeWithCardReceivableAmountResponseListener;
import app.common.AppUtils;
import app.common.AuthPrefs;
import app.common.RsaKeyEncryptor;
import app.json.RequestFactory;
import app.network.ApiUrls;
import app.network.NetworkManager;

import android.support.v7.app.AppCompatActivity;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import app.audio.SwipeHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class SwipeWithCardActivity extends AppCompatActivity {

    public static final String TAG = af.hesab.app.merchant.activities.SwipeWithCardActivity.class.getSimpleName();
    /**
     * Shared pattern for parseDate, which joins day, month and year with dashes to match it.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yy", Locale.ENGLISH);
    public SwipeHandler cardReader;
    public boolean isDirect;
    /**
     * Empty rather than null until a callback stores a value through setCardNumber, setCardHolder
     * or setPin.
     */
    public String cardNumber = "", cardHolder = "", pin = "", pendingNote = "";
    /**
     * busy is changed only through setBusy and read through isBusy; isLoading and isLoaded follow
     * loadBasketItems and are kept across recreation by onSaveInstanceState.
     */
    public boolean busy, isLoading = false, isLoaded = false;
    public String basketId, transactionId;
    public ArrayList<BasketItem> basketItems = new ArrayList<>();
    /**
     * basketTotal holds the sum of item discounts, or the direct amount; paymentAmount is rebuilt
     * on every processCardPayment call and is the amount put in the payment request.
     */
    public double basketTotal = 0, paymentAmount = 0;
    /**
     * Read from the "amount" extra with a default of 0, so it is set whenever the activity has an
     * Intent.
     */
    public Double amount;
    /**
     * Created in initSwiper; while it is null, postMessage and postDelayedTask do nothing.
     */
    public Handler handler;
    public ProgressDialog progressDialog;
    public View errorLayout;
    public AppCompatTextView errorMsgView;
    public TextView totalPriceView, taxView, receivableView, swipeCardView;
    public ImageView statusIcon;
    public LinkedBankAccount receivableAccount;
    public BasketDatabase dbHelper;
    public MyApp app;
    public AuthPrefs session;

    // Accessors used by the callback classes
    public static String setPin(SwipeWithCardActivity activity, String pin) {
        // Each setter returns the value it stored, so a callback can assign and use it in one
        // expression.
        activity.pin = pin;
        return pin;
    }

    public static void dismissProgress(SwipeWithCardActivity activity) {
        activity.hideProgress();
    }

    public static boolean setBusy(SwipeWithCardActivity activity, boolean busy) {
        activity.busy = busy;
        return busy;
    }

    public static String getPin(SwipeWithCardActivity activity) {
        return activity.pin;
    }

    public static void postStatusMessage(SwipeWithCardActivity activity, String message) {
        activity.postMessage(message);
    }

    public static double getBasketTotal(SwipeWithCardActivity activity) {
        return activity.basketTotal;
    }

    public static String setCardNumber(SwipeWithCardActivity activity, String cardNumber) {
        activity.cardNumber = cardNumber;
        return cardNumber;
    }

    public static Double getAmount(SwipeWithCardActivity activity) {
        return activity.amount;
    }

    public static String setCardHolder(SwipeWithCardActivity activity, String cardHolder) {
        activity.cardHolder = cardHolder;
        return cardHolder;
    }

    public static void postStatusImageUpdate(SwipeWithCardActivity activity) {
        activity.postDelayedTask();
    }

    public static TextView getSwipeCardView(SwipeWithCardActivity activity) {
        return activity.swipeCardView;
    }

    public static String getLogTag() {
        return TAG;
    }

    public static void startSwipeThread(SwipeWithCardActivity activity) {
        activity.runSwipeThread();
    }

    public static ImageView getStatusIcon(SwipeWithCardActivity activity) {
        return activity.statusIcon;
    }

    public static boolean isDirectPayment(SwipeWithCardActivity activity) {
        return activity.isDirect;
    }

    public static TextView getTaxView(SwipeWithCardActivity activity) {
        return activity.taxView;
    }

    public static TextView getReceivableView(SwipeWithCardActivity activity) {
        return activity.receivableView;
    }

    public static boolean isBusy(SwipeWithCardActivity activity) {
        return activity.busy;
    }

    public static LinkedBankAccount getReceivableAccount(SwipeWithCardActivity activity) {
        return activity.receivableAccount;
    }

    public static String getCardNumber(SwipeWithCardActivity activity) {
        return activity.cardNumber;
    }

    public static String getCardHolder(SwipeWithCardActivity activity) {
        return activity.cardHolder;
    }

    /**
     * If the joined string cannot be parsed, the Date created just before is kept, so the result
     * is never null.
     */
    public Date parseDate(String day, String month, String year) {
        String dateInString = day + "-" + month + "-" + year;
        Date date = new Date();
        try {
            date = dateFormat.parse(dateInString);
        } catch (ParseException e) {
            // we wont care and will return current date anyway
        }
        return date;
    }

    /**
     * Shows the given total, then queues an encrypted receivable-amount request for it.
     * receivableAccount must already be set from the Intent, because its bank code goes into the
     * payload.
     */
    public final void requestBalance(Double total) {
        totalPriceView.setText(String.format(Locale.ENGLISH, "AFN %s", total));
        String url = ApiUrls.getReceivableAmountUrl;
        JSONObject dataObj = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            dataObj.put("userid", session.getUserId());
            // Sent as a string here, whereas processCardPayment puts the merchant id as returned
            // by the session.
            dataObj.put("merchantId", session.getMerchantId() + "");
            dataObj.put("totalAmount", total);
            dataObj.put("bankId", receivableAccount.getBank().getCode());


            // Only the ciphertext travels, under the "data" key. If a put throws, the
            // JSONException is only printed and the request below is still sent with whatever was
            // built.
            String encryptedData = app.encryptWithSessionKey(dataObj.toString());
            jsonObject.put("data", encryptedData);
            AppUtils.logDebug(TAG, encryptedData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String languageId = AppUtils.getLanguageCode(this);
        // Runs before the RSA key and session token are read, so those reads happen after
        // encryptAndStore has handled the AES key.
        new RsaKeyEncryptor().encryptAndStore(session.getNewKeyAes(), getApplication(), session.getSessionKey());

        String rsaKey = session.getNewKeyRsa();
        String sessionToken = session.getSessionToken();

        showProgress(getString(R.string.please_wait_toast));
        // Both listeners receive this activity, so they can reach its state through the static
        // accessors.
        final StringRequest request = RequestFactory.newMerchantUploadRequest(url, new SwipeWithCardReceivableAmountResponseListener(this),
                new SwipeWithCardReceivableAmountErrorListener(this), jsonObject.toString(), languageId, rsaKey, sessionToken);
        final RequestQueue requestQueue = NetworkManager.getInstance().getRequestQueue();
        requestQueue.add(request);

    }

    public final void processCardPayment(String cardHolder, String expiryDate, String cardNo, String pin, String track2,
                                    String toAccountNumber, String toBankId, String toCurrencyId, String accountId) {

        // Reset first because the loop below adds into this field on every call.
        paymentAmount = 0;

        try {
            dbHelper.open();
            dbHelper.toJson();
            dbHelper.close();
        } catch (JSONException | android.database.SQLException e) {
            AppUtils.logDebug(TAG, e.getMessage());
            e.printStackTrace();
        }
        double finalPrice = 0d;
        double taxPrice = 0d;

        // The charged amount is the sum of discounts; for example, items with discounts 100 and 50
        // give paymentAmount 150. finalPrice and taxPrice are only logged.
        for (BasketItem item : basketItems) {
            finalPrice += item.getUnitPrice() * item.getQuantity();
            paymentAmount += item.getDiscount();
            item.getQuantity();
            taxPrice += item.getTax();
        }

        // A direct payment charges the Intent amount held in basketTotal and ignores the basket
        // sums.
        if (isDirect) {
            paymentAmount = basketTotal;
        }
        Log.d("CardSwipe", finalPrice + "    " + taxPrice + "    " + paymentAmount);
        showProgress(getString(R.string.processing_checkout));
        String url = ApiUrls.swipeCardPaymentUrl;
        JSONObject dataObj = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            dataObj.put("userid", session.getUserId());
            dataObj.put("merchantId", session.getMerchantId());
            dataObj.put("bankId", toBankId);
            dataObj.put("track2", track2);
            dataObj.put("fromAccountNumber", cardNo);
            dataObj.put("pin", pin);
            dataObj.put("amount", paymentAmount);
            dataObj.put("currencyId", toCurrencyId);
            dataObj.put("accountId", accountId);

            String encryptedData = app.encryptWithSessionKey(dataObj.toString());
            jsonObject.put("data", encryptedData);
            AppUtils.logDebug(TAG, encryptedData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String languageId = AppUtils.getLanguageCode(this);
        new RsaKeyEncryptor().encryptAndStore(session.getNewKeyAes(), getApplication(), session.getSessionKey());

        String rsaKey = session.getNewKeyRsa();
        String sessionToken = session.getSessionToken();

        final Request request = RequestFactory.newMerchantUploadRequest(url, new SwipeWithCardResponseListener(this),
                new SwipeWithCardErrorListener(this), jsonObject.toString(), languageId, rsaKey, sessionToken);
        // A 60-second timeout with zero retries, so the payment request is sent once and a slow
        // reply ends in the error listener instead of being resent.
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1f));
        final RequestQueue requestQueue = NetworkManager.getInstance().getRequestQueue();
        requestQueue.add(request);
    }

    /**
     * posts a status message update after a short delay
     */
    public final void postMessage(String message) {
        if (handler != null) {
            // Runs SwipeStatusUpdater after 500 ms on the handler's looper, whichever thread calls
            // postMessage.
            handler.postDelayed(new SwipeStatusUpdater(this, message), 500);
        }
    }

    /**
     * shows a new progress dialog if any is not already showing
     */
    public final void showProgress(String message) {
        // A new dialog is made only when none is showing, so a second call while one is up keeps
        // the first message. With setCancelable(false), only hideProgress closes it.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(message);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Runs the card reader check on a background thread.
     */
    public final void runSwipeThread() {
        // Each call starts a new thread running SwipeCardReadyChecker with this activity.
        Thread thread = new Thread(new SwipeCardReadyChecker(this));
        thread.start();
    }

    /**
     * Clears the stored basket items
     */
    public final void resetBasket() {
        // Zeroes the session basket id and empties the table, then reloads so basketItems matches
        // the empty table. recalculateTotal then sends a receivable-amount request for the new
        // total.
        session.setBasketId(0L);
        dbHelper.open();
        dbHelper.deleteAll(); // delete all row in the database
        basketItems = dbHelper.getAll();
        recalculateTotal();
        dbHelper.close();
    }

    /**
     * Loads the basket items from the database
     */
    public final void loadBasketItems() {
        isLoading = true;
        // Broadcast once before reading so receivers see isLoading true, and again after success
        // or failure with the final flags.
        sendBroadcast(new Intent("af.hesab.app.merchant.updateViewsBasketItemsReceiver"));
        try {
            dbHelper.open();
            basketItems = dbHelper.getAll();
            isLoading = false;
            isLoaded = true;
            sendBroadcast(new Intent("af.hesab.app.merchant.updateViewsBasketItemsReceiver"));
            AppUtils.logDebug(TAG, "Basket Size: " + basketItems.size());
            dbHelper.close();
        } catch (android.database.SQLException e) {
            // On a database error both flags end false, so views are told that nothing is loaded.
            isLoaded = false;
            isLoading = false;
            sendBroadcast(new Intent("af.hesab.app.merchant.updateViewsBasketItemsReceiver"));
            AppUtils.logDebug(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    public final String generateBasketId() {
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        int year = calendar.get(Calendar.YEAR);
        String yearInString = String.valueOf(year);
        // Keeps the year digits from index 3 on, which is the last digit of a four-digit year.
        yearInString = yearInString.substring(3, String.valueOf(yearInString).length());
        int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        String dayOfYearInString = String.valueOf(calendar.get(Calendar.DAY_OF_YEAR));
        int hour = calendar.get(Calendar.HOUR_OF_DAY);

        // The day of year gets a leading "0" only when it has at most two digits, and the hour is
        // not padded. For example, day 5 at hour 9 gives "059", day 45 at hour 14 gives "04514",
        // and day 123 at hour 9 gives "1239", each after the year digit.
        return yearInString +
                (String.valueOf(dayOfYear).length() > 2 ? "" : "0") +
                "" + dayOfYearInString +
                hour;
    }

    /**
     * hides the progress dialog if exists
     */
    public final void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public final void returnToMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        // Calling super.onBackPressed skips this class's override, which itself calls this method,
        // so the basket reset is not repeated and there is no recursion.
        finish();
        super.onBackPressed();
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppUtils.logDebug(TAG, String.format(Locale.ENGLISH, "RequestCode: %d, Result Code: %d", requestCode, resultCode));
        // Only an OK result for this request code starts a payment; the card and account extras
        // are passed straight to processCardPayment.
        if (requestCode == 12321) { // result from Amount Activity for payment
            if (resultCode == RESULT_OK) {
                AppUtils.logDebug(TAG, "getting result from amount activity");
                String cardNo = data.getStringExtra("CardNumber");
                String track2 = data.getStringExtra("CardTrack2");
                String cardHolder = data.getStringExtra("CardHolder");
                String expiryDate = data.getStringExtra("ExpiryDate");
                String pin = data.getStringExtra("pin");
                String toAccountNumber = data.getStringExtra("toAccountNumber");
                String toBankId = data.getStringExtra("toBankId");
                String toCurrencyId = data.getStringExtra("toCurrencyId");
                String accountId = data.getStringExtra("accountId");
                Log.d(TAG, "isDirect: " + isDirect);
                Log.d(TAG, "CardHolder: " + cardHolder);
                processCardPayment(cardHolder, expiryDate, cardNo, pin, track2, toAccountNumber, toBankId, toCurrencyId, accountId);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Clearing first means backing out of this screen discards the stored basket.
        resetBasket();
        returnToMainActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dbHelper = new BasketDatabase(this);
        app = MyApp.getAppInstance();
        session = AuthPrefs.getInstance(this);
        setContentView(R.layout.activity_swipe_with_card);
        // Restored values are used only when the bundle holds "BasketItems". isDirect is read
        // again from the Intent below, so the Intent value wins.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("BasketItems")) {
                basketItems = savedInstanceState.getParcelableArrayList("BasketItems");
                isLoading = savedInstanceState.getBoolean("isLoading");
                isLoaded = savedInstanceState.getBoolean("isLoaded");
                isDirect = savedInstanceState.getBoolean("isDirect");
            }
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        totalPriceView = findViewById(R.id.tvTotalBasketPrice);
        statusIcon = findViewById(R.id.ivMPosStatus);
        taxView = findViewById(R.id.tvTotalTax);
        receivableView = findViewById(R.id.tvReceievableAmount);
        errorMsgView = findViewById(R.id.tvErrorMsg);
        swipeCardView = findViewById(R.id.swipeCardText);
        errorLayout = findViewById(R.id.layout_error_msg);

        Intent intent = getIntent();
        if (intent != null) {
            receivableAccount = intent.getParcelableExtra("receivableAccount");
            basketId = intent.getStringExtra("basketId");
            isDirect = intent.getBooleanExtra("IsDirect", false);
            amount = intent.getDoubleExtra("amount", 0);
        }
        // The database is read only on a fresh start; after recreation the items come from the
        // bundle.
        if (savedInstanceState == null) {
            loadBasketItems();
        }
        // Both branches end in requestBalance: the direct branch uses the Intent amount, the other
        // sums the basket.
        if (isDirect) {
            basketTotal = amount;
            requestBalance(basketTotal);
        } else {
            recalculateTotal();
        }
        // A time-based prefix from generateBasketId followed by the basketId extra.
        transactionId = generateBasketId() + basketId;

        swipeCardView.setOnClickListener(new SwipeWithCardStartSwipeClickListener(this));
    }

    @Override
    public void onDestroy() {
        // The basket is cleared only when the activity is really finishing, not when it is
        // destroyed for recreation.
        if (isFinishing())
            resetBasket();
        progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (android.R.id.home == id) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("BasketItems", basketItems);
        outState.putBoolean("isLoading", isLoading);
        outState.putBoolean("isLoaded", isLoaded);
        outState.putBoolean("isDirect", isDirect);
    }

    @Override
    public void onStart() {
        super.onStart();
        initSwiper();
    }

    @Override
    public void onStop() {
        // Pairs with initSwiper in onStart, which builds a new reader on every start.
        cardReader.release();
        super.onStop();
    }

    public final void initSwiper() {
        // Any exception is only logged, so the fields assigned after the failing step keep their
        // earlier values.
        try {
            cardReader = new SwipeHandler(this);
            cardReader.setFastMode(true);
            // Looper.myLooper() is the looper of the calling thread, here the one running onStart,
            // so delayed tasks run there.
            handler = new Handler(Looper.myLooper());
            cardReader.addListener(new PosDeviceListener(this));
        } catch (Exception e) {
            AppUtils.logDebugWithThrowable(TAG, "Exception: " + e.getMessage(), e);
        }
    }

    public final void postDelayedTask() {
        if (handler != null) {
            // Schedules SwipeCardStatusImageUpdater 500 ms later on the handler's looper.
            handler.postDelayed(new SwipeCardStatusImageUpdater(this), 500);
        }
    }

    /**
     * Recalculate the total amount of the basket
     */
    public final void recalculateTotal() {
        // Sums item discounts, skipping a null list and null entries; for example, discounts 100,
        // a null item and 40 give 140. It then shows the total and requests the receivable amount,
        // so each call queues a network request.
        basketTotal = 0;
        if (basketItems != null) {
            for (BasketItem item : basketItems) {
                if (item != null) {
                    basketTotal += item.getDiscount();
                }
            }
        }
        totalPriceView.setText(String.format(Locale.ENGLISH, "AFN %s", basketTotal));
        requestBalance(basketTotal);
    }

}
