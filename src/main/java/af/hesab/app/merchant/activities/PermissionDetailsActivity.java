/*
 * Shows a static screen explaining permissions, with a toolbar whose up arrow acts as Back; the
 * stored language is applied before the layout is inflated.
 */
package af.hesab.app.merchant.activities;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.application.MyApp;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import app.common.AuthPrefs;

import android.support.v7.app.AppCompatActivity;

public class PermissionDetailsActivity extends AppCompatActivity {
    public AuthPrefs session;
    public MyApp app;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = MyApp.getAppInstance();
        session = AuthPrefs.getInstance(this);
        app.applyStoredLanguage();
        setContentView(R.layout.activity_permission_details);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.title_activity_permission_details));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow triggers back navigation, and the return value still comes from the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
