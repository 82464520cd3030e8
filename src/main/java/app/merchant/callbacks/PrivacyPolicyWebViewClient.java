/*
 * Dismisses the privacy policy activity's progress dialog once the WebView reports that a page has
 * finished loading; every other WebView callback keeps its default behaviour.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.PrivacyPolicyActivity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class PrivacyPolicyWebViewClient extends WebViewClient {
    public final PrivacyPolicyActivity activity;

    public PrivacyPolicyWebViewClient(PrivacyPolicyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        PrivacyPolicyActivity.dismissProgressDialog(this.activity);
    }
}
