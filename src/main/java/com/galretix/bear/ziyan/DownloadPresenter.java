package com.galretix.bear.ziyan;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;

import com.galretix.bear.ziyan.ad.AdInfo;
import com.galretix.bear.ziyan.detail.ProductDetailView;
import com.galretix.bear.ziyan.util.DownloadUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Fills a detail page for one ad: on a thread of its own it asks the ad's server (its "detail", beside the ad's
 * address) for the ad's name, size, description, screenshots and related items, leaving out the packages already
 * shown (the text: package names, each followed by a comma), then shows them. The page's buttons come here: the
 * download button (tag 1) launches or installs the app, the related items' button (tag 4) loads them again.
 */
public class DownloadPresenter implements View.OnClickListener {

    ProductDetailView pageView;
    private final Activity activity;
    private AdInfo task;
    private final String text;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public DownloadPresenter(Activity activity, AdInfo task, String text) {
        this.activity = activity;
        this.task = task;
        this.text = ("," + text).contains("," + task.packageName + ",") ? text : text + task.packageName + ",";
        pageView = new ProductDetailView(activity);
        pageView.setClickListener(this);
        start();
    }

    public ProductDetailView getPageView() {
        return pageView;
    }

    public void setPageView(ProductDetailView view) {
        pageView = view;
    }

    public void setTask(AdInfo task) {
        this.task = task;
    }

    public String getText() {
        return text;
    }

    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
        pageView.setItemClickListener(listener);
    }

    /** Shows the page loading until start's answer arrives. */
    public void showView() {
        pageView.showLoading();
    }

    /** Back's first use: true when it closed the page's full-screen gallery, so the page stays. */
    public boolean isReady() {
        return pageView.hideDetail();
    }

    public void start() {
        new Thread(new DetailLoadRunnable(this, pageView, task)).start();
    }

    /** start's thread: asks for the detail, then posts it to the main thread to show, or the page's empty state. */
    void load(ProductDetailView view, AdInfo ad) {
        try {
            JSONObject detail = new JSONObject(new String(read(new URL(new URL(ad.url), "detail?id=" + ad.id
                    + "&exclude=" + URLEncoder.encode(text, "UTF-8"))), StandardCharsets.UTF_8));
            JSONArray urls = detail.optJSONArray("images");
            List<Bitmap> images = new ArrayList<Bitmap>();
            for (int i = 0; urls != null && i < urls.length(); i++) {
                byte[] png = read(new URL(urls.getString(i)));
                images.add(BitmapFactory.decodeByteArray(png, 0, png.length));
            }
            JSONArray related = detail.optJSONArray("items");
            List<AdInfo> items = new ArrayList<AdInfo>();
            for (int i = 0; related != null && i < related.length(); i++) {
                AdInfo item = new AdInfo();
                if (item.load(related.getJSONObject(i).toString())) {
                    items.add(item);
                }
            }
            handler.post(new DetailShowRunnable(view, detail, images, items));
        } catch (IOException | JSONException e) {
            handler.post(new DetailShowRunnable(view, null, null, null));
        }
    }

    static void show(ProductDetailView view, JSONObject detail, List<Bitmap> images, List<AdInfo> items) {
        view.setTitle(detail.optString("name"));
        view.setName(detail.optString("name"));
        view.setSize(detail.optInt("size"));
        view.setDescription(detail.optString("description"));
        if (!images.isEmpty()) {
            view.setImages(images);
        }
        if (items.isEmpty()) {
            view.showEmpty();
        } else {
            view.setItems(items);
        }
    }

    private static byte[] read(URL url) throws IOException {
        InputStream in = url.openStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (Integer.valueOf(1).equals(tag)) {
            if (DownloadUtils.isPackageInstalled(activity, task.packageName)) {
                DownloadUtils.launchPackage(activity, task.packageName);
            } else {
                DownloadUtils.installTask(activity, task);
            }
        } else if (Integer.valueOf(4).equals(tag)) {
            start();
        }
    }
}
