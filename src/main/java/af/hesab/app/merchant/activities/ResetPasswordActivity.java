package af.hesab.app.merchant.activities;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.application.MyApp;
import app.merchant.callbacks.PasswordMatchWatcher;
import app.merchant.callbacks.PasswordTextWatcher;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import android.support.v7.app.AppCompatActivity;

/**
 * Collects a new password twice. It returns the password in the "newPassword" result extra with
 * RESULT_OK, and Cancel returns RESULT_CANCELED. The old-password field is always hidden.
 */
public class ResetPasswordActivity extends AppCompatActivity implements View.OnClickListener {
    public Button btnUpdate;
    public Button btnCancel;

    public FrameLayout flOldPassword;

    public EditText etOldPassword;
    public EditText etPassword;
    public EditText etConfirmPassword;

    public ImageView newPasswordIcon;
    public ImageView confirmPasswordIcon;

    public MyApp app;

    /**
     * Read from the "type" extra; 0 when the extra is absent.
     */
    public int type = 0;

    /*
     * static accessors used by the password text watchers
     */
    public static ImageView getPasswordIcon(ResetPasswordActivity activity) {
        return activity.newPasswordIcon;
    }

    /**
     * Used by the text watchers for live icon feedback. Submitting goes through validateForm
     * instead.
     */
    public static boolean checkLength(ResetPasswordActivity activity, String password) {
        return activity.isLongEnough(password);
    }

    public static boolean checkMatch(ResetPasswordActivity activity, String s1, String s2) {
        return activity.passwordsEqual(s1, s2);
    }

    public static ImageView getConfirmPasswordIcon(ResetPasswordActivity activity) {
        return activity.confirmPasswordIcon;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = MyApp.getAppInstance();
        app.applyStoredLanguage();
        setContentView(R.layout.activity_reset_password);

        if (getIntent().hasExtra("type")) {
            type = getIntent().getIntExtra("type", 0);
        }


        btnUpdate = (Button) findViewById(R.id.btnUpdate);
        btnCancel = (Button) findViewById(R.id.btnCancel);

        etOldPassword = (EditText) findViewById(R.id.etOldPassword);
        flOldPassword = (FrameLayout) findViewById(R.id.flOldPassword);
        etPassword = (EditText) findViewById(R.id.etPassword);
        etConfirmPassword = (EditText) findViewById(R.id.etConfirmPassword);
        newPasswordIcon = (ImageView) findViewById(R.id.ivPassword);
        confirmPasswordIcon = (ImageView) findViewById(R.id.ivConfirmPassword);

        etPassword.addTextChangedListener(new PasswordTextWatcher(this));
        etConfirmPassword.addTextChangedListener(new PasswordMatchWatcher(this));

        btnCancel.setOnClickListener(this);
        btnUpdate.setOnClickListener(this);

        flOldPassword.setVisibility(View.GONE);

    }

    /**
     * check if entered password length is ok
     * @param password entered password
     * @return boolean
     */
    public final boolean isLongEnough(String password) {
        // Minimum of 6 characters; the empty test is already covered by the length test. The
        // string is checked as given, without the trim applied on submit. Six spaces pass here but
        // fail in validateForm.
        return !password.isEmpty() && password.length() >= 6;
    }

    /**
     * check if entered password and confirm password
     * are the same or not
     * @param s1 entered password
     * @param s2 entered confirm password
     * @return boolean
     */
    public final boolean passwordsEqual(String s1, String s2) {
        // Two empty strings do not count as a match.
        return s1.equals(s2) && !s2.isEmpty();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnUpdate:
                // An invalid form returns without finishing, so the user stays on the page after
                // the toast.
                if (validateForm()) {
                    Intent result = new Intent();
                    // Returns the field text as typed, the form the confirmation was matched against.
                    result.putExtra("newPassword", etPassword.getText().toString());
                    setResult(RESULT_OK, result);
                } else {
                    return;
                }
                break;
            case R.id.btnCancel:
                setResult(RESULT_CANCELED);
                break;
            default:
                // Other ids return without finishing the activity.
                return;
        }
        finish();
    }

    /**
     * validate the entered password and confirm password by its length and if they are the same
     * @return true if its ok else false
     */
    public final boolean validateForm() {
        boolean validate = false;

        String oldPass = etOldPassword.getText().toString().trim();
        String newPass = etPassword.getText().toString().trim();
        String conPass = etConfirmPassword.getText().toString().trim();

        // Short-circuits: the confirm check and its toast run only when the new password is valid,
        // so at most one toast appears.
        if (validateNewPassword(newPass) && validateConfirmPassword(newPass, conPass)) {
            validate = true;
        }

        return validate;
    }

    /**
     * validate if the new password is a valid password
     * @param newPass entered password
     * @return boolean
     */
    public final boolean validateNewPassword(String newPass) {
        // Empty and too-short input get separate messages. 6 is the same minimum that isLongEnough
        // uses.
        if (newPass.isEmpty()) {
            Toast.makeText(MyApp.getAppInstance(), R.string.enter_your_password, Toast.LENGTH_SHORT).show();
        } else if (newPass.length() < 6) {
            Toast.makeText(MyApp.getAppInstance(), R.string.password_6_charachter, Toast.LENGTH_SHORT).show();
        } else {
            return true;
        }
        return false;
    }

    /**
     * check if entered confirm password was valid
     * @param newPass entered password
     * @param conPass entered confirm password
     * @return boolean
     */
    public final boolean validateConfirmPassword(String newPass, String conPass) {
        // Both values arrive trimmed, so a confirmation of only spaces counts as empty. The match
        // is checked on the fields as typed, the form onClick returns, so "abc123 " and "abc123"
        // do not match.
        if (conPass.isEmpty()) {
            Toast.makeText(MyApp.getAppInstance(), R.string.confirm_your_password, Toast.LENGTH_SHORT).show();
        } else if (!etPassword.getText().toString().equals(etConfirmPassword.getText().toString())) {
            Toast.makeText(MyApp.getAppInstance(), R.string.password_confirm_same, Toast.LENGTH_SHORT).show();
        } else {
            return true;
        }
        return false;
    }
}
