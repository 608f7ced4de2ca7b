package com.galretix.bear.xiao;

import android.content.Context;
import android.content.Intent;
import android.webkit.DownloadListener;

/**
 * A download that the landing page starts goes to SsjjAdService (key_action 2).
 */
public class AdDownloadListener implements DownloadListener {
    /** The context that starts the service: the landing dialog's. */
    protected Context context() {
        return WebAdDialog.context;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        Intent intent = new Intent(context(), SsjjAdService.class);
        intent.putExtra("key_action", 2);
        intent.putExtra("key_url", url);
        context().startService(intent);
    }
}
