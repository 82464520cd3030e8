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
import android.widget.EditText;
import android.widget.TextView;

/**
 * The PIN step of every money movement. The caller starts it for a result (13366, or 13370 for a
 * pass-code cash-out) with the extras "type" (account type) and "phone" (the account it is for).
 * The entered PIN goes back to the caller as the extra "pin" with RESULT_OK. Going back returns
 * RESULT_CANCELED and no PIN.
 */
public class MPaisaPasswordActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String TAG = MPaisaPasswordActivity.class.getSimpleName();
    public MyApp app;
    public int type;
    public String phone;
    public TextView accountView;
    public EditText pinInput;
    public Button confirmButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = MyApp.getAppInstance();
        app.applyStoredLanguage();
        setContentView(R.layout.activity_mpaisa_password);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Some callers start this screen without extras; the account line then stays empty.
        type = getIntent().getIntExtra("type", -1);
        phone = getIntent().getStringExtra("phone");

        accountView = (TextView) findViewById(R.id.tvPinAccount);
        pinInput = (EditText) findViewById(R.id.etMpaisaPin);
        confirmButton = (Button) findViewById(R.id.btnConfirmPin);
        if (phone != null) {
            accountView.setText(phone);
        }
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnConfirmPin) {
            String pin = pinInput.getText().toString().trim();
            if (pin.isEmpty()) {
                pinInput.setError(getString(R.string.enter_a_valid_pin));
                return;
            }
            Intent data = new Intent();
            data.putExtra("pin", pin);
            data.putExtra("type", type);
            data.putExtra("phone", phone);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
