/*
 * Collects a four-digit PIN from a ten-button keypad and returns it to the activity that started
 * this one, together with the card and account details that arrived in the launching intent.
 * onCreate reads those extras, finds the keypad buttons and the four PIN slot images, and builds
 * two maps that onClick later relies on. onCreate must therefore run before any click is handled.
 * Each digit tap fills the next slot with a star, and backspace turns the last filled slot back
 * into a dash. On the fourth digit the screen sets RESULT_OK with a result intent and finishes.
 */
package af.hesab.app.merchant.activities;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.application.MyApp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PINActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Read from the "isDirect" extra, which defaults to false. When it is true, the items-added
     * layout is hidden.
     */
    public boolean isDirect;
    public MyApp app;

    /**
     * Position in this array is the digit the button enters, because onCreate maps each id to its
     * index. For example, the id at index 3 makes a tap append "3".
     */
    public int[] numButtonIds = {
            R.id.btnNum0, R.id.btnNum1, R.id.btnNum2, R.id.btnNum3, R.id.btnNum4,
            R.id.btnNum5, R.id.btnNum6, R.id.btnNum7, R.id.btnNum8, R.id.btnNum9
    };

    public Button[] numButtons = new Button[numButtonIds.length];
    /**
     * Slot k shows the state of the k-th entered digit. The four entries match the four-digit
     * limit checked in onClick.
     */
    public int[] pinDigitIds = {
            R.id.ivPinDigit0, R.id.ivPinDigit1, R.id.ivPinDigit2, R.id.ivPinDigit3
    };

    public ImageView[] pinDigitViews = new ImageView[pinDigitIds.length];
    /**
     * Holds only keypad ids, so containsKey is how onClick tells a digit tap from the other views
     * wired to it.
     */
    public Map<Integer, Integer> buttonIndexMap;
    public Map<Integer, ImageView> pinDigitViewMap;

    /**
     * Digits entered so far. It holds 0 to 4 characters.
     */
    public String pin = "";

    public View backspaceButton;
    public String cardNumber = "";
    public String cardHolder = "";
    public String expiryDate = "";
    public TextView basketCountView;
    public TextView basketTitleView;
    public TextView amountView;
    public Double amount;
    public LinearLayout itemsAddedLayout;
    public int fromActivity;
    public String cardTrack2 = "";
    public String toAccountNumber = "";
    public String toBankId = "";
    public String toCurrencyId = "";
    public String accountId = "";

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        pin = pin.trim();

        // Once four digits are entered, further digit taps are ignored. Views that are neither a
        // keypad button nor backspace pass through both branches and change nothing.
        if (buttonIndexMap.containsKey(viewId) && pin.length() < 4) {
            pin += String.valueOf(buttonIndexMap.get(viewId));

            if (pin.length() > 0) {
                // The new digit's slot index is the length minus one. For example, after typing 5
                // then 7 the PIN is "57", so slot 1 gets the star.
                pinDigitViewMap.get(pinDigitIds[pin.length() - 1])
                        .setImageResource(R.drawable.ic_password_star);
                // The result is sent as soon as the fourth digit lands, with no confirm step. The
                // caller receives the PIN under the key "pin".
                if (pin.length() == 4) {
                    // return the entered PIN together with the card and account details to the caller
                    Intent data = new Intent();
                    data.putExtra("CardNumber", cardNumber);
                    data.putExtra("CardHolder", cardHolder);
                    data.putExtra("ExpiryDate", expiryDate);
                    data.putExtra("pin", pin);
                    data.putExtra("CardTrack2", cardTrack2);
                    data.putExtra("toAccountNumber", toAccountNumber);
                    data.putExtra("toBankId", toBankId);
                    data.putExtra("toCurrencyId", toCurrencyId);
                    data.putExtra("accountId", accountId);
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        }
        // Backspace on an empty PIN does nothing.
        if (viewId == R.id.btnBackspace && pin.length() > 0) {
            StringBuilder sb = new StringBuilder(pin);
            sb.deleteCharAt(sb.length() - 1);
            pin = sb.toString();
            if (pin.length() >= 0) {
                // After the last character is removed, the new length equals the index of the slot
                // just emptied. For example, "573" becomes "57", so slot 2 turns back to a dash.
                pinDigitViewMap.get(pinDigitIds[pin.length()])
                        .setImageResource(R.drawable.ic_password_dash);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        app = MyApp.getAppInstance();
        Bundle bundle = getIntent().getExtras();
        if (bundle!=null){
             // A key missing from the bundle gives null for the string fields, 0 for fromActivity
             // and 0.0 for amount. A null string then replaces the "" default.
             fromActivity = bundle.getInt("fromActivity");
             cardNumber = bundle.getString("CardNumber");
             cardHolder = bundle.getString("CardHolder");
             expiryDate = bundle.getString("ExpiryDate");
             cardTrack2 = bundle.getString("CardTrack2");
             toAccountNumber = bundle.getString("toAccountNumber");
             toBankId = bundle.getString("toBankId");
             toCurrencyId = bundle.getString("toCurrencyId");
             accountId = bundle.getString("accountId");
             amount = bundle.getDouble("amount");
             isDirect = bundle.getBoolean("isDirect", false);
        }
        basketCountView = (TextView) findViewById(R.id.tvNumItemsInBasket);
        basketTitleView = (TextView) findViewById(R.id.tvNumItemsInBasketTitle);
        amountView = (TextView) findViewById(R.id.tvAmount);
        itemsAddedLayout = (LinearLayout) findViewById(R.id.llItemsAdded);
        // The English locale makes the count render with ASCII digits whatever the device language
        // is.
        basketCountView.setText(String.format(Locale.ENGLISH, "%d", app.getBasketItemCount()));
        buttonIndexMap = new HashMap<>();
        pinDigitViewMap = new HashMap<>();
        for (int i = 0; i < numButtons.length; i++) {
            numButtons[i] = (Button) findViewById(numButtonIds[i]);
            numButtons[i].setOnClickListener(this);
            buttonIndexMap.put(numButtonIds[i], i);
        }
        for (int i = 0; i < pinDigitViews.length; i++) {
            pinDigitViews[i] = (ImageView) findViewById(pinDigitIds[i]);
            pinDigitViewMap.put(pinDigitIds[i], pinDigitViews[i]);
        }
        backspaceButton = findViewById(R.id.btnBackspace);
        backspaceButton.setOnClickListener(this);
        basketCountView.setOnClickListener(this);
        basketTitleView.setOnClickListener(this);
        // String concatenation uses Double's text form, so an amount of 150 shows as "150.0".
        amountView.setText(amount+"");
        if (isDirect) {
            itemsAddedLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow behaves like the back button, and the item is still passed to the
                // superclass afterwards.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
