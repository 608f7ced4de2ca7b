package com.galretix.bear.xiao;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galretix.bear.xiao.cache.DebugLog;

class AdWebViewClient extends WebViewClient {
    @Override
    public void onPageFinished(WebView webView, String str) {
        super.onPageFinished(webView, str);
        if (WebAdDialog.progressBar != null && WebAdDialog.progressBar.getVisibility() != 8) {
            WebAdDialog.progressBar.setVisibility(8);
            WebAdDialog.loadingText.setVisibility(8);
        }
    }

    @Override
    public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        super.onPageStarted(webView, str, bitmap);
        if (WebAdDialog.progressBar != null && WebAdDialog.progressBar.getVisibility() != 0) {
            WebAdDialog.progressBar.setVisibility(0);
            WebAdDialog.loadingText.setVisibility(0);
        }
    }

    @Override
    public void onReceivedError(WebView webView, int i, String str, String str2) {
        super.onReceivedError(webView, i, str, str2);
        webView.loadDataWithBaseURL("", "加载失败...", "text/html", "utf-8", "");
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        sslErrorHandler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String str) {
        DebugLog.logVerbose(WebAdDialog.TAG, "shouldOverrideUrlLoading, " + str);
        if (str != null) {
            if (str.endsWith("ssjjsy://close")) {
                WebAdDialog.dismiss();
            } else {
                webView.loadUrl(str);
            }
        }
        return true;
    }
}
