/*
 * Shows the merchant's QR code image, which Picasso loads from a URL built from ApiUrls.qrHost and
 * the QR merchant value held in AuthPrefs, with an up arrow that acts as back.
 */
package af.hesab.app.merchant.activities;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.application.MyApp;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ImageView;

import app.common.AuthPrefs;
import app.network.ApiUrls;

import android.support.v7.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

public class DirectPayWithAziziBankActivity extends AppCompatActivity {

    public MyApp app;
    public AuthPrefs userManager;
    public ImageView qrImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = MyApp.getAppInstance();
        app.applyStoredLanguage();
        setContentView(R.layout.activity_direct_pay_with_azizi_bank);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        userManager = AuthPrefs.getInstance(this);

        qrImage = findViewById(R.id.ivQRImage);

        // The path is qrHost + "/uploads/qrcodes/" + the stored QR merchant value + ".png"; the
        // same string is logged and then loaded.
        Log.d("ImagePath", ApiUrls.qrHost + "/uploads/qrcodes/" + userManager.getQrMerchant() + ".png");

        // Picasso fetches the image asynchronously and fills qrImage when it arrives, so the view
        // stays empty until then.
        Picasso.get().load(ApiUrls.qrHost + "/uploads/qrcodes/" + userManager.getQrMerchant() + ".png").into(qrImage);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // The home arrow acts like back, and the superclass result is still returned.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
