/*
 * Toggles WebAdDialog's static spinner and label as pages start and finish, and replaces a failed
 * page with a short failure text. It cancels on SSL errors and sends every link either to closing
 * the dialog or to loading it in the same view.
 */
package com.galretix.bear.xiao;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galretix.bear.xiao.cache.DebugLog;

class AdWebViewClient extends WebViewClient {
    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        if (WebAdDialog.progressBar != null && WebAdDialog.progressBar.getVisibility() != View.GONE) {
            WebAdDialog.progressBar.setVisibility(View.GONE);
            // loadingText has no null check of its own here; buildContent assigns it right after
            // progressBar, so a non-null bar implies it is set.
            WebAdDialog.loadingText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
        if (WebAdDialog.progressBar != null && WebAdDialog.progressBar.getVisibility() != View.VISIBLE) {
            WebAdDialog.progressBar.setVisibility(View.VISIBLE);
            WebAdDialog.loadingText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        // The failing page is overwritten in place with a plain HTML message, using an empty base
        // URL.
        webView.loadDataWithBaseURL("", "加载失败...", "text/html", "utf-8", "");
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // Cancelling means a page with a certificate error is not loaded.
        sslErrorHandler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        DebugLog.logVerbose(WebAdDialog.TAG, "shouldOverrideUrlLoading, " + url);
        if (url != null) {
            // A URL ending in the close scheme shuts the whole dialog, and any other URL loads in
            // this view. Returning true, even for a null URL, keeps the system from handling the
            // link itself.
            if (url.endsWith("ssjjsy://close")) {
                WebAdDialog.dismiss();
            } else {
                webView.loadUrl(url);
            }
        }
        return true;
    }
}
