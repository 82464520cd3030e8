/*
 * Shows a list of four security options and opens the screen for whichever one is tapped. onCreate
 * fills a SettingsAdapter with the labels in a fixed order and attaches a
 * RecyclerItemTouchListener. That listener reports taps back through the ViewActionCallback
 * methods, and onItemClick maps the row position to a target activity, so the label order and the
 * switch cases must stay in step.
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
import app.common.AuthPrefs;
import app.common.DividerItemDecoration;
import app.common.RecyclerItemTouchListener;
import app.merchant.callbacks2.ViewActionCallback;
import app.network.NetworkManager;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;

import com.android.volley.RequestQueue;

import java.util.ArrayList;

public class SecuritySettingsActivity extends AppCompatActivity implements ViewActionCallback {
    public RequestQueue userInfo;
    public boolean isLoaded = false;
    public RecyclerView itemsList;
    public SettingsAdapter adapter;
    public NetworkManager requestQueue;
    public MyApp app;
    public AuthPrefs session;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = MyApp.getAppInstance();
        app.applyStoredLanguage();
        setContentView(R.layout.activity_security_settings);
        requestQueue = NetworkManager.getInstance();
        userInfo = requestQueue.getRequestQueue();
        session = AuthPrefs.getInstance(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.security_settings));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        itemsList = (RecyclerView) findViewById(R.id.rvSecuritySettings);
        itemsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));


        // Label order defines row positions: 0 email, 1 security question, 2 password, 3
        // deactivate, matching the cases in onItemClick.
        ArrayList<String> items = new ArrayList<>();
        items.add(getString(R.string.change_email_text));
        items.add(getString(R.string.change_security_question_text));
        items.add(getString(R.string.change_password_text));
        items.add(getString(R.string.deactivate_account_text));
        adapter = new SettingsAdapter(MyApp.getAppInstance(), items);

        itemsList.setAdapter(adapter);
        itemsList.setItemAnimator(new DefaultItemAnimator());
        itemsList.addItemDecoration(new DividerItemDecoration(this, 1));
        itemsList.addOnItemTouchListener(new RecyclerItemTouchListener(this, itemsList, this));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up behaves like Back here, returning to whichever screen opened this one.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent i;
        // Positions outside 0–3 fall through the switch and do nothing.
        switch (position) {
            case 0:
                i = new Intent(this, ChangeEmailActivity.class);
                startActivity(i);
                break;
            case 1:
                i = new Intent(this, ChangeSecurityQuestionActivity.class);
                startActivity(i);
                break;
            case 2:
                i = new Intent(this, AccountSettingsActivity.class);
                // Password change reuses AccountSettingsActivity, which this "CHANGEPASSWORD" flag
                // set to true is passed to.
                i.putExtra("CHANGEPASSWORD", true);
                startActivity(i);
                break;
            case 3:
                i = new Intent(this, DeactivateActivity.class);
                startActivity(i);
                break;

        }

    }

    /**
     * Long presses are reported by the touch listener but have no action.
     */
    @Override
    public void onItemLongClick(View view, int position) {

    }
}
