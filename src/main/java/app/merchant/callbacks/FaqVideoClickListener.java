/*
 * Click handler for an FAQ entry's video: when the entry has a non-empty video id it logs the id
 * and asks FaqDetailLinks to open it; with a null or empty id the tap does nothing.
 */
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
        if (links.faqLink.getVideoId() != null && links.faqLink.getVideoId().length() > 0) {
            Log.d(FaqDetailLinks.getTag(), "The Video Link is" + links.faqLink.getVideoId());
            links.openVideo(links.faqLink.getVideoId());
        }
    }
}
