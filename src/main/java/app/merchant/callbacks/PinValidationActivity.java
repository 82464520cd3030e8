/*
 * Screen where a six-digit verification code is generated and entered, with a 60-second countdown
 * before a new code may be requested. The code, its timestamp and the timeout and sending flags
 * live in public fields shared with the listeners, receivers and ResendCodeTimer that the activity
 * hands itself to. These fields are saved to and restored from the instance state, so a recreated
 * screen keeps the same code and restarts the countdown. The SMS receivers listen only between
 * onStart and onStop.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.application.MyApp;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.common.AppUtils;
import app.common.AuthPrefs;

import java.security.SecureRandom;

public class PinValidationActivity extends AppCompatActivity {
    public static final String TAG = "Wf";

    public String generatedCode;
    public long generatedCodeDate;
    public boolean isCodeSending = false;
    /**
     * Starts true so the first generateCode call creates a code; startCountdownTimer sets it false
     * and ResendCodeTimer.onFinish sets it back to true.
     */
    public boolean isTimeout = true;
    public TextView timeoutView;
    public MyApp app;
    public String phone;
    public AuthPrefs sessionStore;
    public boolean isCodeSent = false;
    /**
     * Created with the activity, but registered and unregistered in onStart and onStop, so they
     * only get broadcasts while the screen is visible.
     */
    public BroadcastReceiver smsReceiver = new SmsReceiver(this);
    public BroadcastReceiver codeReceiver = new SmsSendResultReceiver(this);
    public Button continueButton;
    public EditText digitsInput;

    public static void callStartCountdownTimer(PinValidationActivity activity) {
        activity.startCountdownTimer();
    }

    public static void callGenerateCode(PinValidationActivity activity) {
        activity.generateCode();
    }

    public static String getTag() {
        return TAG;
    }

    // A new six-digit code is only generated once the previous one has timed out.
    public final void generateCode() {
        if (isTimeout) {
            // nextInt(900000) gives 0 to 899999, so adding 100000 yields 100000 to 999999, always
            // six digits with no leading zero.
            generatedCode = ((new SecureRandom().nextInt(900000)) + 100000) + "";
        }
        AppUtils.logDebug(TAG, "GeneratedCode");
    }

    /**
     * Marks the code as still valid, greys out the timeout view and starts the countdown that will
     * re-enable resending.
     */
    public final void startCountdownTimer() {
        isTimeout = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            timeoutView.setTextColor(getResources().getColor(R.color.color_light_gray));
        } else {
            timeoutView.setTextColor(getColor(R.color.color_light_gray));
        }
        // Counts down 60000 ms in 1000 ms ticks; each tick rewrites timeoutView, and the finish
        // sets isTimeout back to true.
        new ResendCodeTimer(this,60000, 1000).start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_validate_pin);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        if (getIntent().hasExtra("phone")) {
            phone = getIntent().getStringExtra("phone");
        }

        // Restored before the views exist; the countdown is restarted further down, once
        // timeoutView has been found.
        if (savedInstanceState != null) {
            isTimeout = savedInstanceState.getBoolean("isTimeout", false);
            isCodeSent = savedInstanceState.getBoolean("isCodeSent", false);
            isCodeSending = savedInstanceState.getBoolean("isCodeSending", false);
            generatedCode = savedInstanceState.getString("generatedCode");
            generatedCodeDate = savedInstanceState.getLong("generatedCodeDate");
        }

        app = MyApp.getAppInstance();
        sessionStore = AuthPrefs.getInstance(this);
        continueButton = findViewById(R.id.btnContinue);
        digitsInput = findViewById(R.id.etDigits);
        timeoutView = findViewById(R.id.tvTimeout);

        digitsInput.addTextChangedListener(new SixDigitTextWatcher(this));
        timeoutView.setOnClickListener(new ResendCodeClickListener(this));
        continueButton.setOnClickListener(new VerifyCodeSubmitListener(this));

        // The running timer itself is not saved, so a recreated screen whose countdown had not
        // finished starts a fresh full 60 seconds.
        if (savedInstanceState != null && !isTimeout) {
            startCountdownTimer();
        }

        // After recreation mid-countdown isTimeout is false, so generateCode keeps the restored
        // code; on first launch isTimeout is true and a new code is made.
        if (phone != null) {
            AppUtils.logDebug(TAG, "Phone: " + phone);
            generateCode();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow behaves like the system Back button.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isTimeout", isTimeout);
        outState.putBoolean("isCodeSent", isCodeSent);
        outState.putBoolean("isCodeSending", isCodeSending);
        outState.putString("generatedCode", generatedCode);
        outState.putLong("generatedCodeDate", generatedCodeDate);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration here and unregistration in onStop must stay paired, since unregistering a
        // receiver that was never registered throws.
        registerReceiver(smsReceiver, new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION));
        registerReceiver(codeReceiver, new IntentFilter("af.hesab.app.merchant.verifyCodeConstant"));
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterReceiver(smsReceiver);
        unregisterReceiver(codeReceiver);
    }
}
