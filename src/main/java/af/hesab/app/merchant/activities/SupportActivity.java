/*
 * Support menu offering tutorials, FAQs and contact options. Three labels fill a SupportAdapter,
 * and a RecyclerItemTouchListener passes each tap's row position to onItemClick, which starts the
 * matching activity. The order of the added labels must match the cases in the switch.
 */
package af.hesab.app.merchant.activities;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.application.MyApp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import app.adapters.SupportAdapter;
import app.common.DividerItemDecoration;
import app.common.RecyclerItemTouchListener;
import app.merchant.callbacks2.ViewActionCallback;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;

import java.util.ArrayList;

public class SupportActivity extends AppCompatActivity implements ViewActionCallback {
    public RecyclerView supportList;
    public SupportAdapter supportAdapter;
    public MyApp app;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = MyApp.getAppInstance();
        app.applyStoredLanguage();
        setContentView(R.layout.activity_support);
        supportList = (RecyclerView) findViewById(R.id.rvSupport);
        supportList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // No toolbar is set as the action bar here, so this uses the action bar the activity
        // already has.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.support);

        // Row positions follow this order: 0 tutorials, 1 FAQ, 2 contact.
        ArrayList<String> items = new ArrayList<>();
        items.add(getResources().getString(R.string.tutorialText));
        items.add(getResources().getString(R.string.faqstext));
        items.add(getResources().getString(R.string.contact_usText));
        supportAdapter = new SupportAdapter(MyApp.getAppInstance(), items);
        supportList.setAdapter(supportAdapter);
        supportList.setItemAnimator(new DefaultItemAnimator());
        supportList.addItemDecoration(new DividerItemDecoration(this, 1));
        supportList.addOnItemTouchListener(new RecyclerItemTouchListener(this, supportList, this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent i;
        // Any position other than 0–2 falls through without starting an activity.
        switch (position) {
            case 0:
                i = new Intent(this, Tutorials_Activity.class);
                startActivity(i);
                break;
            case 1:
                i = new Intent(this, FAQ_Activity.class);
                startActivity(i);
                break;
            case 2:
                i = new Intent(this, CustomerSupportActivity.class);
                startActivity(i);
                break;
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }
}
