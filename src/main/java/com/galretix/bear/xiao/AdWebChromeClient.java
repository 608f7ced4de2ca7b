package com.galretix.bear.xiao;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class AdWebChromeClient extends WebChromeClient {
    @Override
    public boolean onJsAlert(WebView webView, String str, String str2, JsResult jsResult) {
        jsResult.confirm();
        return true;
    }

    @Override
    public void onProgressChanged(WebView webView, int i) {
        super.onProgressChanged(webView, i);
        if (i > 25 && WebAdDialog.loadingText != null && WebAdDialog.loadingText.getVisibility() != 8) {
            WebAdDialog.loadingText.setVisibility(8);
        }
        if (i > 50 && WebAdDialog.progressBar != null && WebAdDialog.progressBar.getVisibility() != 8) {
            WebAdDialog.progressBar.setVisibility(8);
        }
    }
}
