/*
 * Shows a scrolling list of tutorial videos, each with a title and a YouTube thumbnail, and opens
 * the tapped video in the YouTube app or, failing that, a web browser. onCreate restores or
 * creates the shared videos list, builds the request parameters, wires the RecyclerView, adapter
 * and touch listener, and calls loadVideoLinks unless links are marked as loaded. loadVideoLinks
 * shows a progress dialog, sends a broadcast and queues a Volley request whose response and error
 * listeners receive this activity. The adapter reads the activity's videos list directly. The
 * broadcast receiver is registered only between onStart and onStop.
 */
package af.hesab.app.merchant.activities;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.application.MyApp;
import af.hesab.app.merchant.model.TutVideo;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.merchant.callbacks2.ViewActionCallback;
import app.common.AppUtils;
import app.common.AuthPrefs;
import app.common.DividerItemDecoration;
import app.common.RecyclerItemTouchListener;
import app.json.RequestFactory;
import app.merchant.callbacks.TutorialsCancelListener;
import app.merchant.callbacks.TutorialsErrorListener;
import app.merchant.callbacks.TutorialsResponseListener;
import app.merchant.callbacks.TutorialsVideoReceiver;
import app.network.ApiUrls;
import app.network.NetworkManager;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.RequestQueue;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements ViewActionCallback so the RecyclerItemTouchListener added in onCreate can deliver row
 * taps to onItemClick and onItemLongClick.
 */
public class Tutorials_Activity extends AppCompatActivity implements ViewActionCallback
{

    public static final String TAG = Tutorials_Activity.class.getSimpleName();
    /**
     * This class only restores, reads and saves this flag; while it is false, onCreate calls
     * loadVideoLinks, so a recreated activity with the flag saved as true skips the request.
     */
    public boolean areLinksLoaded;
    /**
     * Backs both the adapter and onItemClick; onCreate replaces it with the saved list or a fresh
     * empty one before the adapter is attached.
     */
    public ArrayList<TutVideo> videos = new ArrayList<>();
    public RecyclerView videoList;
    public VideoLinkAdapter adapter;
    public CoordinatorLayout coordinatorLayout;
    public NetworkManager appSettings;
    public RequestQueue requestQueue;
    public MyApp app;
    public AuthPrefs userSession;
    public Map<String, String> requestParams = new HashMap<>();
    public ProgressDialog progressDialog;
    public boolean isRetrievingLinks;
    /**
     * Overwritten on every row bind, so it holds the id of the most recently bound row, not the
     * row the user tapped.
     */
    public String selectedVideoId;
    /**
     * Built with this activity when the instance is created, so the same receiver object is
     * registered in onStart and unregistered in onStop.
     */
    public BroadcastReceiver retrieveLinksReceiver = new TutorialsVideoReceiver(this);

    /**
     * Static forwarders that let code holding a reference to this activity reach its progress
     * dialog, app instance and log tag.
     */
    public static void hideProgress(Tutorials_Activity activity)
    {
        activity.dismissProgressDialog();
    }

    public static void showProgress(Tutorials_Activity activity, String message)
    {
        activity.showProgressDialog(message);
    }

    public static MyApp getApp(Tutorials_Activity activity)
    {
        return activity.app;
    }

    public static String getTag()
    {
        return TAG;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        app = MyApp.getAppInstance();
        app.applyStoredLanguage();
        setContentView(R.layout.activity_tutorials_);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatelayout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.tutorialText));

        // The keys read here must match those written in onSaveInstanceState; if a flag key is
        // missing, the field's current value is kept as the default.
        if(savedInstanceState != null)
        {
            videos = (ArrayList<TutVideo>) savedInstanceState.getSerializable("isVideoLoaded");
            areLinksLoaded = savedInstanceState.getBoolean("areLinksLoaded", areLinksLoaded);
            isRetrievingLinks = savedInstanceState.getBoolean("areRetrivingLinks", isRetrievingLinks);
        }
        else
        {
            videos = new ArrayList<>();
        }

        appSettings = NetworkManager.getInstance();
        requestQueue = appSettings.getRequestQueue();
        userSession = AuthPrefs.getInstance(this);
        // The keys and the userid and lang values go through app.encryptString; the token is
        // stored as getSessionToken returns it.
        requestParams.put(app.encryptString("userid"), app.encryptString(userSession.getUserId()
                + ""));
        requestParams.put(app.encryptString("token"), userSession.getSessionToken());
        requestParams.put(app.encryptString("lang"), app.encryptString(AppUtils.getLanguageCode(this)));

        videoList = (RecyclerView) findViewById(R.id.videolinks);
        adapter = new VideoLinkAdapter(Tutorials_Activity.this);
        videoList.setLayoutManager(new LinearLayoutManager(Tutorials_Activity.this,
                LinearLayoutManager.VERTICAL, false));

        videoList.setItemAnimator(new DefaultItemAnimator());
        videoList.addItemDecoration(new DividerItemDecoration(Tutorials_Activity.this, 1));
        videoList.setAdapter(adapter);
        // Passing this activity as the callback routes taps on rows to onItemClick with the
        // adapter position.
        videoList.addOnItemTouchListener(new RecyclerItemTouchListener(Tutorials_Activity.this, videoList, this));

        // Runs on first creation, since areLinksLoaded starts false, and on any recreation whose
        // saved state has it false.
        if(!areLinksLoaded)
        {
            loadVideoLinks();
        }
    }

    @Override
    public void onItemClick(View view, int position)
    {
        // Skips the tap when there are no videos; otherwise the position indexes straight into
        // videos.
        if(videos != null && videos.size() > 0)
        {
            // The item's url field is used as a bare video id; openYoutubeVideo builds the app and
            // web links from it.
            String videoId = videos.get(position).getUrl();
            openYoutubeVideo(videoId);
        }
    }

    @Override
    public void onItemLongClick(View view, int position)
    {
    }

    /**
     * Inner class, so it reads the enclosing activity's videos field at each call rather than
     * keeping its own copy.
     */
    public class VideoLinkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {

        public final LayoutInflater inflater;

        public VideoLinkAdapter(Context context)
        {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View view = inflater.inflate(R.layout.item_tutorial_link_list, parent, false);
            return new VideoLinkViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
        {
            VideoLinkViewHolder holder = (VideoLinkViewHolder) viewHolder;
            // Null entries in the list leave the recycled row showing whatever it was last bound
            // to.
            TutVideo video = videos.get(position);

            if(video != null)
            {
                VideoLinkViewHolder.getTitleView(holder).setText(video.getTitle());
                Log.d("Video Id is", video.getUrl());
                selectedVideoId = videos.get(position).getUrl();

                if(selectedVideoId != null)
                {
                    // The thumbnail is only set when the id is non-null; a blank id is passed
                    // through unchanged by getYoutubeThumbnailUrl.
                    VideoLinkViewHolder.getImageView(holder).setImageURI(getYoutubeThumbnailUrl(selectedVideoId));
                }
                AppUtils.logDebug(TAG, video.getTitle());
            }
        }

        @Override
        public int getItemCount()
        {
            return videos.size();
        }

        private class VideoLinkViewHolder extends RecyclerView.ViewHolder
        {
            public TextView titleView;
            public SimpleDraweeView imageView;

            public VideoLinkViewHolder(View itemView)
            {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.tvTutVideoName);
                imageView = (SimpleDraweeView) itemView.findViewById(R.id.imageYoutubeLink);
            }


            public static SimpleDraweeView getImageView(VideoLinkViewHolder holder)
            {
                return holder.imageView;
            }

            public static TextView getTitleView(VideoLinkViewHolder holder)
            {
                return holder.titleView;
            }
        }
    }

    public String getYoutubeThumbnailUrl(String videoUrl)
    {
        if(videoUrl != null && !videoUrl.trim().isEmpty())
        {
            String thumbnailUrl = "http://img.youtube.com/vi/" + videoUrl + "/0.jpg";
            return thumbnailUrl;
        }
        else
        {
            return videoUrl;
        }
    }

    /**
     * If a dialog is already showing, no new one is created and its message is left as it was.
     */
    public final void showProgressDialog(String message)
    {
        if(progressDialog != null && progressDialog.isShowing())
        {
            Log.d(TAG, "isNotNull");
        }
        else
        {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage(message);
            // setCancelable(true) lets the back key cancel the dialog, which then runs
            // TutorialsCancelListener, while touches outside it are ignored.
            progressDialog.setOnCancelListener(new TutorialsCancelListener(this));
            progressDialog.show();
        }
    }




    public void openYoutubeVideo(String eccVideoId)
    {
        Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + eccVideoId));
        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + eccVideoId));
        try
        {
            this.startActivity(appIntent);
        } catch(ActivityNotFoundException ex)
        {
            // Checking resolveActivity first keeps the fallback startActivity from throwing when
            // no browser is installed.
            if(this.getPackageManager().resolveActivity(webIntent, PackageManager.MATCH_DEFAULT_ONLY) != null)
            {
                this.startActivity(webIntent);
            }
        }
    }

    /**
     * Does nothing when no dialog exists or it is hidden, so onDestroy and hideProgress can call
     * it at any time.
     */
    public final void dismissProgressDialog()
    {
        if(progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
    }

    /**
     * Starts a fetch: shows the progress dialog, marks the fetch as in progress, broadcasts the
     * retrieve action and queues the request with the current language code.
     */
    public void loadVideoLinks()
    {
        showProgressDialog(getString(R.string.retriving_video_links));
        isRetrievingLinks = true;
        String lang = AppUtils.getLanguageCode(this);
        // The action string must equal the one in the IntentFilter built in onStart for
        // retrieveLinksReceiver to see this broadcast.
        Intent i = new Intent("af.hesab.app.merchant.RetriveYoutubeLinks");
        sendBroadcast(i);
        StringRequest req = RequestFactory.newLangRequest(ApiUrls.tutorialUrl, new TutorialsResponseListener(this),
                new TutorialsErrorListener(this), lang);
        requestQueue.add(req);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if(item.getItemId() == android.R.id.home)
        {
            onBackPressed();
        }
        // The home case still falls through to the superclass, after onBackPressed has run.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Saves the list and both flags under the keys onCreate reads back.
        outState.putSerializable("isVideoLoaded", videos);
        outState.putBoolean("areLinksLoaded", areLinksLoaded);
        outState.putBoolean("areRetrivingLinks", isRetrievingLinks);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        IntentFilter filter = new IntentFilter("af.hesab.app.merchant.RetriveYoutubeLinks");
        // Paired with unregisterReceiver in onStop; registering without that pairing would leak
        // the receiver.
        registerReceiver(retrieveLinksReceiver, filter);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        unregisterReceiver(retrieveLinksReceiver);
    }

    @Override
    public void onDestroy()
    {
        // The dialog is dismissed before super.onDestroy so it does not outlive the window it is
        // attached to.
        dismissProgressDialog();
        super.onDestroy();
    }
}
