/*
 * Top-level settings menu that opens notification, language or security settings. onCreate loads
 * three labels into a SettingsAdapter and attaches a RecyclerItemTouchListener that calls back
 * into onItemClick with the tapped row position. Each position starts its matching activity, so
 * the label order here must match the switch cases.
 */
package af.hesab.app.merchant.activities;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.application.MyApp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import app.adapters.SettingsAdapter;
import app.common.DividerItemDecoration;
import app.common.RecyclerItemTouchListener;
import app.merchant.callbacks2.ViewActionCallback;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;

import java.util.ArrayList;

public class SettingsActivity extends AppCompatActivity implements ViewActionCallback {
    public RecyclerView settingsList;
    public SettingsAdapter settingsAdapter;
    public MyApp app;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = MyApp.getAppInstance();
        app.applyStoredLanguage();
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_activity_settings);
        settingsList = (RecyclerView) findViewById(R.id.rvSettings);
        settingsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // Row positions follow this add order: 0 notifications, 1 language, 2 security.
        ArrayList<String> items = new ArrayList<>();
        items.add(getString(R.string.notification_settings));
        items.add(getString(R.string.language_switcher));
        items.add(getString(R.string.security_settings));
        settingsAdapter = new SettingsAdapter(MyApp.getAppInstance(), items);
        settingsList.setAdapter(settingsAdapter);
        settingsList.setItemAnimator(new DefaultItemAnimator());
        settingsList.addItemDecoration(new DividerItemDecoration(this, 1));
        settingsList.addOnItemTouchListener(new RecyclerItemTouchListener(this, settingsList, this));


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up acts like Back, returning to the previous screen.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent i;
        // Any position other than 0–2 is ignored.
        switch (position) {
            case 0:
                i = new Intent(this, NotificationsSettingsActivity.class);
                startActivity(i);
                break;
            case 1:
                i = new Intent(this, LanguageSwitcherActivity.class);
                startActivity(i);
                break;
            case 2:
                i = new Intent(this, SecuritySettingsActivity.class);
                startActivity(i);
                break;

        }


    }

    /**
     * Long presses are received but do nothing.
     */
    @Override
    public void onItemLongClick(View view, int position) {

    }

}
