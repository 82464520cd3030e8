/*
 * Shows one FAQ entry: its question, its answer rendered from HTML, and a thumbnail for its video
 * id. When the activity is recreated the entry comes from saved state; otherwise it comes from the
 * "faq" extra that FAQ_Activity puts on the Intent. It is saved again under "isVideoLoaded".
 * openVideo tries a vnd.youtube link first and falls back to the web watch page.
 */
package af.hesab.app.merchant.activities;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.application.MyApp;
import af.hesab.app.merchant.model.FaqsLinks;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import app.merchant.callbacks.FaqVideoClickListener;

import com.facebook.drawee.view.SimpleDraweeView;

public class FaqDetailLinks extends AppCompatActivity {

    public static final String TAG = FaqDetailLinks.class.getSimpleName();
    public FaqsLinks faqLink;
    public String thumbnailUrl;
    public MyApp app;
    public TextView questionView;
    public TextView answerView;
    public SimpleDraweeView thumbnailView;

    public static String getTag() {
        return TAG;
    }

    /**
     * Returns the input unchanged when it is null or blank. Only a null result makes onCreate hide
     * the thumbnail.
     */
    public String buildThumbnailUrl(String videoId) {

        if (videoId != null && !videoId.trim().isEmpty()) {

            return "http://img.youtube.com/vi/" + videoId + "/0.jpg";

        } else {
            return videoId;
        }
    }

    /**
     * If no app handles vnd.youtube, startActivity throws ActivityNotFoundException. The web
     * Intent is then started only if resolveActivity finds a handler, so when neither is available
     * nothing happens.
     */
    public void openVideo(String videoId) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId));
        Intent intentweb = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + videoId));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            if (getPackageManager().resolveActivity(intentweb, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                startActivity(intentweb);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = MyApp.getAppInstance();
        app.applyStoredLanguage();
        setContentView(R.layout.activity_faq_detail_links);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.title_activity_faq_detail_links));

        questionView = (TextView) findViewById(R.id.tvDetailQuestionFaqs);
        answerView = (TextView) findViewById(R.id.tvanswerFaqs);
        thumbnailView = (SimpleDraweeView) findViewById(R.id.ivtumbnailVideo);


        //Set Values
        if (savedInstanceState != null) {
            faqLink = savedInstanceState.getParcelable("isVideoLoaded");
        } else if (getIntent() != null) {
            faqLink = getIntent().getParcelableExtra("faq");
        }
        // With no entry the views stay empty, but the thumbnail click listener is still attached
        // below.
        if (faqLink != null) {
            questionView.setText(faqLink.getQuestion());
            answerView.setText(Html.fromHtml(faqLink.getAnswer()));
            //Get ThumbnailUrl
            thumbnailUrl = buildThumbnailUrl(faqLink.getVideoId());
            if (thumbnailUrl != null) {
                thumbnailView.setImageURI(thumbnailUrl);
            } else {
                // Disabled as well as hidden, so it cannot take clicks.
                thumbnailView.setEnabled(false);
                thumbnailView.setVisibility(View.GONE);
            }
        }

        // FaqVideoClickListener is given this activity.
        thumbnailView.setOnClickListener(new FaqVideoClickListener(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that onCreate reads back.
        outState.putParcelable("isVideoLoaded", faqLink);
    }
}
