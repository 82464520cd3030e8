/*
 * Shows the root-checking screen, whose close button is handled by a CloseAppClickListener given
 * this activity.
 */
package af.hesab.app.merchant.activities;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.callbacks.CloseAppClickListener;

import android.os.Bundle;
import android.widget.Button;

import android.support.v7.app.AppCompatActivity;

public class RootCheckingActivityAndroid extends AppCompatActivity {

    public Button btnCloseApp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_root_checking_android);

        btnCloseApp = (Button) findViewById(R.id.btnCloseApp);

        btnCloseApp.setOnClickListener(new CloseAppClickListener(this));
    }

}
