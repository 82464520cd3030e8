package app.merchant.callbacks;

import af.hesab.app.merchant.activities.FaqDetailLinks;

import android.util.Log;
import android.view.View;

public class FaqVideoClickListener implements View.OnClickListener {
    private final FaqDetailLinks links;

    public FaqVideoClickListener(FaqDetailLinks links) {
        this.links = links;
    }

    @Override
    public void onClick(View view) {
        // available video link
        if (links.faqLink.getVideoLink() != null && links.faqLink.getVideoLink().length() > 0) {
            Log.d(FaqDetailLinks.getTag(), "The Video Link is" + links.faqLink.getVideoLink());
            links.openVideo(links.faqLink.getVideoLink());
        }
    }
}
