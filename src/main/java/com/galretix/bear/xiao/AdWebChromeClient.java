/*
 * Hides WebAdDialog's shared loading widgets as a page loads, and answers JavaScript alerts
 * without showing them.
 */
package com.galretix.bear.xiao;

import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class AdWebChromeClient extends WebChromeClient {
    @Override
    public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
        // Confirming the alert at once and returning true means the WebView shows no alert box and
        // the page script goes on.
        jsResult.confirm();
        return true;
    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        super.onProgressChanged(webView, newProgress);
        // The thresholds are staggered: the text goes once progress passes 25 and the spinner once
        // it passes 50. Both are static fields that stay null until a dialog has been built.
        if (newProgress > 25 && WebAdDialog.loadingText != null && WebAdDialog.loadingText.getVisibility() != View.GONE) {
            WebAdDialog.loadingText.setVisibility(View.GONE);
        }
        if (newProgress > 50 && WebAdDialog.progressBar != null && WebAdDialog.progressBar.getVisibility() != View.GONE) {
            WebAdDialog.progressBar.setVisibility(View.GONE);
        }
    }
}
