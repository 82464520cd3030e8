/*
 * Lists FAQ entries in a RecyclerView backed by the faqsLinks list, which the adapter reads
 * directly. On creation, unless restored state says the links are already loaded, loadFaqs shows a
 * progress dialog, sets retrievingLinks, sends an app broadcast and queues a Volley request. That
 * request reports to FaqResponseListener or FaqErrorListener. The list and both flags are saved
 * across recreation, and tapping a row opens FaqDetailLinks with that entry.
 */
package af.hesab.app.merchant.activities;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.application.MyApp;
import af.hesab.app.merchant.model.FaqsLinks;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.common.AppUtils;
import app.common.AuthPrefs;
import app.common.DividerItemDecoration;
import app.common.RecyclerItemTouchListener;
import app.merchant.callbacks2.ViewActionCallback;
import app.json.RequestFactory;
import app.merchant.callbacks.FaqCancelListener;
import app.merchant.callbacks.FaqErrorListener;
import app.merchant.callbacks.FaqReceiver;
import app.merchant.callbacks.FaqResponseListener;
import app.network.ApiUrls;
import app.network.NetworkManager;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.RequestQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FAQ_Activity extends AppCompatActivity implements ViewActionCallback {
    public static final String TAG = FAQ_Activity.class.getSimpleName();
    /**
     * Restored from saved state; when it is false, onCreate starts a fresh load.
     */
    public boolean linksLoaded;
    /**
     * onCreate always replaces this list, with the restored one or a new empty one, before the
     * adapter is attached.
     */
    public ArrayList<FaqsLinks> faqsLinks = new ArrayList<>();
    public MyApp app;
    public CoordinatorLayout coordinatorLayout;
    //Network class
    public NetworkManager networkManager;
    /**
     * This is the shared RequestQueue from NetworkManager, not a queue of its own.
     */
    public RequestQueue linkRequest;
    public AuthPrefs session;
    public ProgressDialog progressDialog;
    /**
     * Set to true by loadFaqs and saved with the instance state; nothing in this class sets it
     * back to false.
     */
    public boolean retrievingLinks;
    public RecyclerView faqList;
    public Map<String, String> requestHeaders = new HashMap<>();
    public FaqAdapter adapter;
    /**
     * Registered only between onStart and onStop, for the same action string that loadFaqs
     * broadcasts.
     */
    public BroadcastReceiver linksReceiver = new FaqReceiver(this);

    public static void dismissProgress(FAQ_Activity activity) {
        activity.hideProgress();
    }

    public static void displayProgress(FAQ_Activity activity, String message) {
        activity.showProgress(message);
    }

    public static MyApp getApp(FAQ_Activity activity) {
        return activity.app;
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Needs linkRequest, so it may only run after onCreate has fetched the queue. The dialog shown
     * here stays up until hideProgress runs or the user cancels it.
     */
    public void loadFaqs() {

        showProgress(getString(R.string.retriving_Faqs));
        String langCode = AppUtils.getLanguageCode(FAQ_Activity.this);
        //set flag to true
        retrievingLinks = true;
        sendBroadcast(new Intent("af.hesab.app.merchant.RetriveYoutubeLinks"));
        StringRequest request = RequestFactory.newLangRequest(ApiUrls.faqUrl, new FaqResponseListener(this),
                new FaqErrorListener(this), langCode);


        linkRequest.add(request);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = MyApp.getAppInstance();
        app.applyStoredLanguage();
        setContentView(R.layout.activity_faq_);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatelayout);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.faqstext));
        // The keys match onSaveInstanceState: "isVideoLoaded" holds the list and the other two
        // hold the flags. The default arguments keep the current field values when a flag key is
        // missing.
        if (savedInstanceState != null) {
            faqsLinks = (ArrayList<FaqsLinks>) savedInstanceState.getSerializable("isVideoLoaded");
            linksLoaded = savedInstanceState.getBoolean("areLinksLoaded", linksLoaded);
            retrievingLinks = savedInstanceState.getBoolean("areRetrivingLinks", retrievingLinks);
        } else {
            faqsLinks = new ArrayList<FaqsLinks>();
        }
        networkManager = NetworkManager.getInstance();

        linkRequest = networkManager.getRequestQueue();

        session = AuthPrefs.getInstance(this);

        requestHeaders.put(app.encryptString("userid"), app.encryptString(session.getUserId() + ""));
        requestHeaders.put(app.encryptString("token"), session.getSessionToken());
        requestHeaders.put(app.encryptString("lang"), app.encryptString(AppUtils.getLanguageCode(FAQ_Activity.this)));
        faqList = (RecyclerView) findViewById(R.id.rvFaqlinks);
        adapter = new FaqAdapter(this);
        faqList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        faqList.setItemAnimator(new DefaultItemAnimator());
        faqList.addItemDecoration(new
                DividerItemDecoration(this, 1));
        faqList.setAdapter(adapter);
        // Taps are reported to this activity as a ViewActionCallback, which leads to onItemClick.
        faqList.addOnItemTouchListener(new RecyclerItemTouchListener(this, faqList, this));

        //Now load faqs
        if (!linksLoaded) {
            loadFaqs();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        //Goto detailed activity
        if (faqsLinks != null && faqsLinks.size() > 0) {
            Intent intent = new Intent(this, FaqDetailLinks.class);
            intent.putExtra("faq", faqsLinks.get(position));
            startActivity(intent);
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // After going back, the home item still falls through to super.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        //save the data
        outState.putSerializable("isVideoLoaded", faqsLinks);
        outState.putBoolean("areLinksLoaded", linksLoaded);
        outState.putBoolean("areRetrivingLinks", retrievingLinks);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter("af.hesab.app.merchant.RetriveYoutubeLinks");
        registerReceiver(linksReceiver, filter);
    }

    @Override
    public void onStop() {
        super.onStop();

        unregisterReceiver(linksReceiver);
    }

    @Override
    protected void onDestroy() {
        hideProgress();
        super.onDestroy();
    }

    /**
     * A dialog that is already showing is kept unchanged and only a debug line is logged. A new
     * dialog can be cancelled with the back button, which triggers FaqCancelListener, but not by
     * touching outside it.
     */
    public final void showProgress(String message) {
        if (progressDialog != null && progressDialog.isShowing()) {
            Log.d(TAG, "isNotNull");
            //Already showing progress
        } else {

            progressDialog = new ProgressDialog(FAQ_Activity.this);
            progressDialog.setCancelable(true);//you can cancel it by pressing back button
            progressDialog.setCanceledOnTouchOutside(false);//touching outside the dialog does not cancel it
            progressDialog.setMessage(message);
            progressDialog.setOnCancelListener(new FaqCancelListener(this));

            progressDialog.show();
        }
    }

    public final void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Reads the outer activity's faqsLinks field on every call, so a list assigned to that field
     * shows up the next time the adapter is refreshed.
     */
    public class FaqAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public final LayoutInflater inflater;


        public FaqAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public
        int getItemCount() {
            return faqsLinks.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Create a new view.
            View v = inflater.inflate(R.layout.item_link_faq, parent, false);
            return new FaqViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            //Bind xml Data
            FaqViewHolder faqViewHolder = (FaqViewHolder) holder;
            FaqsLinks link = faqsLinks.get(position);
            // A null entry leaves the recycled row's previous text in place.
            if (link != null) {
                FaqViewHolder.getNameView(faqViewHolder).setText(link.getQuestion());

                Log.d("Video Id is", link.getVideoId());
                AppUtils.logDebug(getTag(), link.getQuestion());
            }

        }


        /**
         * Holds the question TextView of an item_link_faq row.
         */
        private static class FaqViewHolder extends RecyclerView.ViewHolder {

            public TextView nameView;


            public FaqViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.tvFaqName);
            }

            /**
             * Static accessor the adapter uses to reach nameView.
             */
            public static TextView getNameView(FaqViewHolder faqViewHolder) {
                return faqViewHolder.nameView;
            }


        }
    }
}
