/*
 * Mutable record for one offered app's download: the app, its notification, its worker thread and
 * an array of five task slots.
 */
package com.galretix.bear.xiao;

import android.app.Notification;
import android.os.AsyncTask;

import com.galretix.bear.xiao.offers.OfferApp;

public class DownloadEntry {
    public OfferApp app = null;
    Notification notification = null;
    public AsyncTask[] tasks = new AsyncTask[5];
    DownloadThread thread = null;

    @Override
    public String toString() {
        return "thread = " + this.thread + ", app = " + this.app;
    }
}
