/*
 * Hides the About Us screen's progress indicator once its web view reports that a page has
 * finished loading.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.AboutUsActivity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AboutUsWebViewClient extends WebViewClient {
    public final AboutUsActivity activity;

    public AboutUsWebViewClient(AboutUsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        this.activity.hideProgress();
    }
}
