/*
 * Dismisses the terms and conditions activity's progress indicator once the WebView reports that a
 * page has finished loading; every other WebView callback keeps its default behaviour.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.TermsConditionsActivity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class TermsConditionsWebViewClient extends WebViewClient {
    public final TermsConditionsActivity activity;

    public TermsConditionsWebViewClient(TermsConditionsActivity termsConditionsActivity) {
        this.activity = termsConditionsActivity;
    }

    @Override
    public void onPageFinished(WebView webView, String str) {
        TermsConditionsActivity.dismissProgress(this.activity);
    }
}
