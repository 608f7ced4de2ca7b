package com.galretix.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Gallery;
import android.widget.GridView;
import android.os.Environment;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.galretix.bear.device.info.JsonRecord;
import com.galretix.bear.device.info.ServerConfig;
import com.galretix.bear.device.util.AppLauncher;
import com.galretix.bear.device.util.ByteEncoder;
import com.galretix.bear.device.util.RectDataParser;
import com.galretix.bear.zijun.adapter.AppListAdapter;
import com.galretix.bear.zijun.adapter.LoadStateListener;
import com.galretix.bear.zijun.adapter.PagedAppListAdapter;
import com.galretix.bear.zijun.adapter.ScreenshotAdapter;
import com.galretix.bear.zijun.detail.DownloadCardView;
import com.galretix.bear.zijun.download.DownloadListener;
import com.galretix.bear.zijun.download.DownloadManager;
import com.galretix.bear.zijun.download.DownloadTask;
import com.galretix.bear.zijun.model.Record;
import com.galretix.bear.zijun.storage.PreferenceConfigStore;
import com.galretix.bear.zijun.store.DownloadStoreProvider;
import com.galretix.bear.zijun.store.KeyValueStore;
import com.galretix.bear.zijun.store.StoreProvider;
import com.galretix.bear.zijun.store.TaskStore;
import com.galretix.bear.zijun.support.DownloadLauncher;
import com.galretix.bear.zijun.ui.CategoryPanel;
import com.galretix.bear.zijun.ui.CylinderView;
import com.galretix.bear.zijun.ui.MotionScroller;
import com.galretix.bear.zijun.util.StringResources;
import com.galretix.bear.xiao.OnSsjjAdsListener;
import com.galretix.bear.xiao.SsjjAdService;
import com.galretix.bear.xiao.SsjjAdsManager;
import com.galretix.bear.xiao.SsjjAdsView;
import com.galretix.bear.xiao.SsjjFullScreenManager;
import com.galretix.bear.xiao.SsjjPauseScreenManager;
import com.galretix.bear.xiao.offers.OnAwardPointsListener;
import com.galretix.bear.xiao.offers.OnPointsChangeListener;
import com.galretix.bear.xiao.offers.OnQueryPointsListener;
import com.galretix.bear.xiao.offers.OnSpendPointsListener;
import com.galretix.bear.xiao.offers.SsjjOffersManager;
import com.galretix.bear.ziyan.FloatAdWindow;
import com.galretix.bear.ziyan.XManager;
import com.galretix.bear.ziyan.ad.AdInfo;
import com.galretix.bear.ziyan.detail.PageCurlView;
import com.galretix.bear.ziyan.detail.PreviewGallery;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

/**
 * The example game: it plays the host's part, creating and calling the SDK's classes as an integrator would.
 * Each step is a command from the game's own loop; what it shows lands in the status line.
 */
public class GameActivity extends Activity {

    private TextView status;
    private LinearLayout root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        status = new TextView(this);
        root.addView(status);
        setContentView(root);
    }

    public void run(String step) throws Exception {
        switch (step) {
            case "config": {
                // The hidden keys and separator are all the empty string: one value fills every field.
                ServerConfig config = new ServerConfig();
                config.parseJson(new JSONObject().put("", 7));
                config.position = 3;
                ServerConfig copy = new ServerConfig();
                boolean parsed = copy.parseDelimited(config.toDelimited());
                show("config: name=" + config.name + " level=" + config.level + " delimited=" + config.toDelimited()
                        + " parsed back=" + parsed + " position=" + copy.position + " md5=" + copy.md5
                        + " short=" + new ServerConfig().parseDelimited("12") + " letters=" + new ServerConfig().parseDelimited(config.toDelimited().replace('7', 'x')));
                break;
            }
            case "record": {
                JsonRecord record = new JsonRecord();
                record.parseJson(new JSONObject().put("", 5));
                JsonRecord empty = new JsonRecord();
                empty.parseJson(new JSONObject());
                show("record: name=" + record.name + " totalCount=" + record.totalCount + " featured=" + record.featured
                        + " | absent keys: name=" + empty.name + " totalCount=" + empty.totalCount + " visible=" + empty.visible
                        + " featured=" + empty.featured + " rating=" + empty.rating);
                break;
            }
            case "launch":
                AppLauncher.getInstance(this).launchTarget("http://game.example/news");
                show("launch: asked to open http://game.example/news");
                break;
            case "encode": {
                String text;
                try {
                    text = "encode(\"abc\")=" + ByteEncoder.encode("abc");
                } catch (ArithmeticException e) {
                    text = "encode(\"abc\") needs the hidden key: " + e;
                }
                show("encode: encode(\"\")=\"" + ByteEncoder.encode("") + "\" " + text);
                break;
            }
            case "ninepatch": {
                RectDataParser chunk = RectDataParser.parse(ninePatchChunk(1, 2, 4));
                String odd;
                try {
                    RectDataParser.parse(ninePatchChunk(1, 3, 2));
                    odd = "accepted";
                } catch (RuntimeException e) {
                    odd = "refused (" + e.getMessage() + ")";
                }
                show("ninepatch: xDivs=" + Arrays.toString(chunk.firstInts) + " yDivs=" + Arrays.toString(chunk.secondInts)
                        + " colors=" + Arrays.toString(chunk.thirdInts) + " padding=" + chunk.bounds.toShortString()
                        + " | unserialized chunk: " + RectDataParser.parse(ninePatchChunk(0, 2, 2)) + " | odd divs: " + odd);
                break;
            }
            // zijun: app-store views and the download manager
            case "applist": {
                // The game's own package is installed ("打开"); the other is not ("下载").
                AppListAdapter appList = new AppListAdapter(this);
                appList.addApps(Arrays.asList(app("This game", getPackageName(), 0), app("Puzzle", "com.example.puzzle", 0)));
                showView(listOf(appList));
                show("applist: 2 records bound into DownloadCardViews");
                break;
            }
            case "listtap": {
                // A tap on each row's button: the installed one opens, the other starts its download.
                ListView list = (ListView) root.getChildAt(1);
                for (int i = 0; i < list.getChildCount(); i++) {
                    View button = ((DownloadCardView) list.getChildAt(i)).buttonContainer;
                    button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
                    button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
                }
                show("listtap: tapped the buttons of " + list.getChildCount() + " rows");
                break;
            }
            case "pagedlist": {
                // The last record's status is the total: 5 > 3 rows turns paging on; binding the last row asks for more.
                PagedAppListAdapter paged = new PagedAppListAdapter(this);
                paged.setLoadMoreListener(index -> {
                    Log.i("game", "onLoadMore(" + index + "): adding 2 rows of 5");
                    root.post(() -> paged.addItems(Arrays.asList(app("Row 4", "com.example.r4", 5), app("Row 5", "com.example.r5", 5))));
                });
                paged.setStateListener(new LoadStateListener() {
                    public void onMoreEnabled() {
                        Log.i("game", "paging on");
                    }

                    public void onMoreDisabled() {
                        Log.i("game", "paging off");
                    }
                });
                paged.addItems(Arrays.asList(app("Row 1", "com.example.r1", 5), app("Row 2", "com.example.r2", 5), app("Row 3", "com.example.r3", 5)));
                showView(listOf(paged));
                show("pagedlist: first page of 3, total 5");
                break;
            }
            case "taskdownload": {
                // Another record than the list's, so that the manager does not find it among its tasks.
                Record racing = app("Racing", "com.example.racing", 0);
                racing.url = "http://store.example/racing/app.apk";
                DownloadLauncher.download(this, racing, new DownloadListener[]{new DownloadListener() {
                    public void onStatusChanged(DownloadTask task, int state) {
                        Log.i("game", "download state " + state + " of " + task.getUrl());
                    }

                    public void onProgress(DownloadTask task, long readBytes) {
                        Log.i("game", "download progress +" + readBytes + " = " + task.getDownloadedBytes());
                    }
                }});
                show("taskdownload: started " + racing.url);
                break;
            }
            case "resume": {
                // Mode 1 resumes from the partial (temporary) file: its length goes into the range header.
                File target = new File(getCacheDir(), "partial.apk");
                try (FileOutputStream part = new FileOutputStream(target.getPath() + StringResources.getString(67))) {
                    part.write(new byte[1000]);
                }
                DownloadTask task = new DownloadTask("http://store.example/app.apk", target, 1);
                show("resume: mode 1 with 1000 bytes on disk, downloaded=" + task.getDownloadedBytes() + " headers="
                        + task.getConnection().getRequest().getHeaders());
                break;
            }
            case "downloads": {
                StringBuilder text = new StringBuilder("downloads:");
                for (Object o : DownloadManager.getInstance(this).getTasks()) {
                    DownloadTask task = (DownloadTask) o;
                    text.append(" [").append(task.getUrl()).append(" state=").append(task.getState()).append(" bytes=")
                            .append(task.getDownloadedBytes()).append(" file=").append(task.targetExists()).append(']');
                }
                show(text.toString());
                break;
            }
            case "screenshots": {
                Record record = app("Puzzle", "com.example.puzzle", 0);
                record.email = "http://store.example/shot1.png;http://store.example/shot2.png";
                Gallery gallery = new Gallery(this);
                gallery.setAdapter(new ScreenshotAdapter(record, this));
                showView(gallery);
                show("screenshots: " + gallery.getAdapter().getCount() + " addresses");
                break;
            }
            case "category":
            case "categoryerror": {
                Record category = app("Category", null, 0);
                category.url = step.equals("category") ? "http://store.example/category.json" : "http://store.example/missing.json";
                CategoryPanel panel = new CategoryPanel(this, category);
                if (step.equals("category")) {
                    categoryPanel = panel;
                }
                showView(panel.getView());
                show(step + ": " + category.url + ", showing flipper child " + flipperOf(panel.getView()).getDisplayedChild() + " (the spinner)");
                break;
            }
            case "categoryreload": {
                // A tap on the error text loads again.
                ViewFlipper flipper = flipperOf(root.getChildAt(1));
                ((ViewGroup) flipper.getChildAt(2)).getChildAt(0).performClick();
                show("categoryreload: tapped the error text, showing flipper child " + flipper.getDisplayedChild());
                break;
            }
            case "categorytap": {
                ViewFlipper flipper = flipperOf(categoryPanel.getView());
                GridView grid = (GridView) flipper.getChildAt(0);
                grid.performItemClick(grid.getChildAt(0), 0, 0);
                show("categorytap: tapped " + ((Record) categoryPanel.gridAdapter.getItem(0)).address + " in a grid of " + grid.getCount());
                break;
            }
            case "cylinder": {
                cylinder = new CylinderView(this, null);
                cylinder.setScroller(new MotionScroller());
                cylinder.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                        new String[]{"Face 0", "Face 1", "Face 2", "Face 3", "Face 4", "Face 5", "Face 6", "Face 7"}));
                cylinder.setOnEndListener(() -> Log.i("game", "cylinder: end of the list settled in view"));
                cylinder.setOnItemClickListener((parent, view, position, id) -> Log.i("game", "cylinder: clicked item " + position));
                cylinder.setOnItemLongClickListener((parent, view, position, id) -> {
                    Log.i("game", "cylinder: long-clicked item " + position);
                    return true;
                });
                showView(cylinder);
                show("cylinder: 8 faces");
                break;
            }
            case "cylinderdrag": {
                // A quick upward drag and release: the fling runs through the MotionScroller.
                int x = cylinder.getWidth() / 2;
                cylinder.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 400, 0));
                for (int i = 1; i <= 5; i++) {
                    cylinder.dispatchTouchEvent(MotionEvent.obtain(0, 10 * i, MotionEvent.ACTION_MOVE, x, 400 - 70 * i, 0));
                }
                cylinder.dispatchTouchEvent(MotionEvent.obtain(0, 60, MotionEvent.ACTION_UP, x, 50, 0));
                show("cylinderdrag: dragged up 350 pixels and let go");
                break;
            }
            case "cylinderpress": {
                // A press held in place: after the long-press timeout (wait:600) the item under it is long-clicked.
                cylinder.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, cylinder.getWidth() / 2,
                        cylinder.getChildAt(0).getBottom() - 5, 0));
                show("cylinderpress: pressing the first face shown");
                break;
            }
            case "stores": {
                TaskStore tasks = DownloadStoreProvider.getInstance(this).getStore();
                tasks.clear();
                tasks.add(app("Puzzle", "com.example.puzzle", 0));
                tasks.setPath(getCacheDir().getPath());
                tasks.setName("puzzle.apk");
                tasks.setRange(0, 20);
                File config = new File(getExternalFilesDir(null), "config.properties");
                try (FileOutputStream out = new FileOutputStream(config)) {
                    out.write("shown=1700000000000\n".getBytes());
                }
                // A restart: fresh stores over the same preferences and file.
                TaskStore again = new PreferenceConfigStore(this);
                KeyValueStore values = StoreProvider.getInstance(this).getStore();
                show("stores: found=" + again.findByKey("com.example.puzzle").address + " items=" + again.getAllItems().length
                        + " url=" + again.getUrl() + " inRange(5,10)=" + again.isInRange(5, 10) + " inRange(5,30)=" + again.isInRange(5, 30)
                        + " | config shown=" + values.getLong("shown") + " contains(other)=" + values.contains("other"));
                break;
            }
            // xiao: in-game ads
            case "init":
                SsjjAdsManager.init(this);
                show("init: idKey=" + SsjjAdsManager.getIdKey() + " appKey=" + SsjjAdsManager.getAppkey());
                break;
            case "banner":
                if (banner == null) {
                    banner = new SsjjAdsView(this);
                    banner.setOnSsjjAdsListener(new AdsEvents("banner"));
                    banner.setFlipInterval(3000);
                    banner.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    root.addView(banner, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 150));
                }
                show("banner: show() asked");
                banner.show();
                break;
            case "banner-hide":
                show("banner-hide:");
                banner.hide();
                status.append(" banner visible=" + (banner.getVisibility() == View.VISIBLE));
                break;
            case "click": {
                ViewFlipper flipper = (ViewFlipper) banner.getChildAt(0);
                flipper.getCurrentView().performClick();
                show("click: tapped the banner's ad " + flipper.getDisplayedChild());
                break;
            }
            case "preload":
                show("preload: the full-screen popup's ads load ahead");
                SsjjFullScreenManager.preLoad(this);
                break;
            case "fullscreen":
                SsjjAdsManager.setPopScreenBorderColor(0xAF2040A0);
                show("fullscreen: asked for 3000 ms");
                SsjjFullScreenManager.show(this, new AdsEvents("fullscreen"), 3000);
                break;
            case "pause":
                SsjjAdsManager.setPopScreenBorderColor(0xAF333333);
                show("pause: asked");
                SsjjPauseScreenManager.show(this, new AdsEvents("pause"));
                break;
            case "pause-hide":
                show("pause-hide:");
                SsjjPauseScreenManager.hide();
                break;
            case "cache": {
                // A second banner in a fresh layout: it fills from the saved list and images before the network answers.
                SsjjAdsView second = new SsjjAdsView(this);
                second.setOnSsjjAdsListener(new AdsEvents("second banner"));
                root.addView(second, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 150));
                show("cache: saved lists " + getSharedPreferences("ssjjadsinfo", MODE_PRIVATE).getAll().keySet()
                        + ", cached images " + cachedImages() + "; a second banner shows from them");
                second.show();
                break;
            }
            case "clearcache":
                SsjjAdsManager.clearCache(this);
                show("clearcache: saved lists " + getSharedPreferences("ssjjadsinfo", MODE_PRIVATE).getAll().keySet()
                        + ", cached images " + cachedImages());
                break;
            // xiao.offers: the offers wall, points and the download service
            case "wall":
                show("wall: asked");
                SsjjOffersManager.showOffers(this, new AdsEvents("wall"));
                break;
            case "wall-hide":
                show("wall-hide:");
                SsjjOffersManager.hide();
                break;
            case "award":
                show("award 30:");
                SsjjOffersManager.awardPoints(30, new PointsEvents("award"));
                break;
            case "spend":
                show("spend 10:");
                SsjjOffersManager.spendPoints(10, new PointsEvents("spend"));
                break;
            case "overspend":
                show("spend 1000:");
                SsjjOffersManager.spendPoints(1000, new PointsEvents("spend"));
                break;
            case "query":
                show("query:");
                SsjjOffersManager.queryPoints(new PointsEvents("query"));
                break;
            case "download": {
                // What a download link on the wall's or a landing page hands the SDK's service.
                show("download: " + OFFER_APK);
                SsjjOffersManager.setPointsChangeListener(new PointsEvents("offer"));
                Intent intent = new Intent(this, SsjjAdService.class);
                intent.putExtra("key_action", 2);
                intent.putExtra("key_url", OFFER_APK);
                startService(intent);
                break;
            }
            // ziyan: floating ads (the page-curl dialog, the floating window, the full-screen one) and the detail page
            case "curlad":
                FloatAdWindow.getInstance(this).show(this, ziyanAd(11, 2, "http://ads.example/promo/page.html", 3));
                show("curlad: page-curl dialog shown, isShowing=" + FloatAdWindow.getInstance(this).isShowing());
                break;
            case "curltap": {
                View page = ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
                page.performClick();
                show("curltap: the ad's address opened; the dialog stays: " + ShadowDialog.getLatestDialog().isShowing());
                break;
            }
            case "curlback":
                ShadowDialog.getLatestDialog().onBackPressed();
                show("curlback: dialog showing=" + ShadowDialog.getLatestDialog().isShowing() + " isShowing=" + FloatAdWindow.getInstance(this).isShowing());
                break;
            case "floatad":
                FloatAdWindow.getInstance(this).showAd(ziyanAd(21, 2, "http://ads.example/promo/page.html", 0), picture(Color.rgb(33, 150, 243)));
                showFloat("floatad: showAd");
                break;
            case "floatrefresh":
                FloatAdWindow.getInstance(this).refreshAd(ziyanAd(21, 2, "http://ads.example/promo/page.html", 0), picture(Color.rgb(255, 193, 7)));
                showFloat("floatrefresh: second page added, the page curls between the two");
                break;
            case "floatdrag":
                finger(floatView(FloatAdWindow.getInstance(this)), 30, 30, 110, 90);
                showFloat("floatdrag: dragged by (80, 60)");
                break;
            case "floatclick":
                finger(floatView(FloatAdWindow.getInstance(this)), 30, 30, 32, 31);
                showFloat("floatclick: a tap that didn't move");
                break;
            case "fullad":
                fullWindow = new FloatAdWindow(this);
                fullWindow.showAdFullscreen(ziyanAd(1, 1, "http://ads.example/apk/puzzle.apk", 3), picture(Color.rgb(156, 39, 176)));
                show("fullad: showAdFullscreen, isShowing=" + fullWindow.isShowing() + " size=" + fullWindow.getLayoutParams().width + "x" + fullWindow.getLayoutParams().height);
                preview(floatView(fullWindow));
                break;
            case "fulltap": {
                View page = find(floatView(fullWindow), v -> v instanceof PageCurlView);
                page.performClick();
                Intent started = shadowOf(getApplication()).peekNextStartedActivity();
                detail = Robolectric.buildActivity(XManager.class, started).setup().get();
                show("fulltap: mobile downloads not allowed here, so the detail page opened: " + started.getComponent().getShortClassName());
                break;
            }
            case "detailpush": {
                GridView grid = find(detail.getWindow().getDecorView(), v -> v instanceof GridView && v.isShown());
                grid.performItemClick(grid.getChildAt(0), 0, grid.getItemIdAtPosition(0));
                show("detailpush: tapped related item " + ((AdInfo) grid.getItemAtPosition(0)).packageName);
                break;
            }
            case "detailthumb":
                find(detail.getWindow().getDecorView(), v -> v instanceof ImageButton && Integer.valueOf(1).equals(v.getTag())).performClick();
                show("detailthumb: tapped the second thumbnail; full-screen gallery shown=" + (null !=
                        find(detail.getWindow().getDecorView(), v -> v instanceof PreviewGallery && v.isShown())));
                break;
            case "detailmore":
            {
                find(detail.getWindow().getDecorView(), v -> v instanceof ImageView && v.hasOnClickListeners() && v.getTag() == null).performClick();
                TextView description = find(detail.getWindow().getDecorView(), v -> v instanceof TextView && v.hasOnClickListeners());
                show("detailmore: description's toggle tapped, its max lines now " + description.getMaxLines());
                break;
            }
            case "detailback":
                detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                show("detailback: detail page finishing=" + detail.isFinishing() + " full-screen gallery shown="
                        + (null != find(detail.getWindow().getDecorView(), v -> v instanceof PreviewGallery && v.isShown())));
                break;
            case "detaildownload":
                find(detail.getWindow().getDecorView(), v -> v instanceof LinearLayout && Integer.valueOf(1).equals(v.getTag())).performClick();
                show("detaildownload: download button tapped");
                break;
            // download.ui: the product detail view
            case "product": {
                product = new com.galretix.bear.download.ui.ProductDetailView(this);
                product.setName("Puzzle Town");
                product.setSize(2560);
                product.setPreviewImage(picture(Color.rgb(245, 124, 0)));
                product.setDescription("Slide the tiles and build the town, one street at a time. Every street opens a shop,"
                        + " every shop a new puzzle, and the town grows for as long as you play.");
                product.showPlaceholders(3);
                product.setImages(Arrays.asList(picture(Color.rgb(76, 175, 80)), picture(Color.rgb(121, 85, 72)), picture(Color.rgb(63, 81, 181))));
                product.showLoading();
                AdInfo racer = ziyanAd(2, 1, "http://ads.example/apk/racer.apk", 0);
                AdInfo farm = ziyanAd(3, 1, "http://ads.example/apk/farm.apk", 0);
                racer.packageName = "com.example.racer";
                farm.packageName = "com.example.farm";
                product.setItems(Arrays.asList(racer, farm));
                Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                dialog.setContentView(product);
                dialog.show();
                show("product: built with a name, size, preview, description, three images and two items");
                break;
            }
            case "productthumb":
                find(product, v -> v instanceof ImageButton && Integer.valueOf(2).equals(v.getTag())).performClick();
                show("productthumb: tapped the third thumbnail; full-screen gallery at " + fullGallery().getSelectedItemPosition());
                break;
            case "productgallery": {
                PreviewGallery gallery = fullGallery();
                gallery.performItemClick(gallery.getSelectedView(), gallery.getSelectedItemPosition(), gallery.getSelectedItemId());
                show("productgallery: a tap in the full-screen gallery; it is shown=" + gallery.isShown());
                break;
            }
            case "producthide":
                show("producthide: hideFullGallery()=" + product.hideFullGallery());
                break;
            case "productmore": {
                find(product, v -> v instanceof ImageView && v.hasOnClickListeners() && v.getTag() == null).performClick();
                TextView description = find(product, v -> v instanceof TextView && v.hasOnClickListeners());
                show("productmore: description's toggle tapped, its max lines now " + description.getMaxLines());
                break;
            }
            case "productclick": {
                List<String> reached = new ArrayList<>();
                tapProduct();
                product.setClickListener(v -> reached.add("button " + v.getTag()));
                product.setItemClickListener((parent, v, position, id) -> reached.add("item " + position));
                tapProduct();
                show("productclick: without listeners nothing; with them: " + reached);
                break;
            }
            case "productbuy": {
                List<Object> reached = new ArrayList<>();
                product.setClickListener(v -> reached.add(v.getTag()));
                product.showPurchaseButtons();
                product.setCartText("2");
                for (int tag = 1; tag <= 5; tag++) {
                    final int wanted = tag;
                    View button = find(product, v -> Integer.valueOf(wanted).equals(v.getTag()) && !(v instanceof ImageButton) && v.isShown());
                    if (button != null) {
                        button.performClick();
                    }
                }
                show("productbuy: purchase buttons shown, cart text set; the shown buttons' taps reached: " + reached);
                break;
            }
            default:
                throw new IllegalArgumentException("unknown step " + step);
        }
    }

    /** A nine-patch chunk as Android serializes it: counts, offsets, padding, then the divs and colours. */
    private static byte[] ninePatchChunk(int deserialized, int xDivs, int yDivs) {
        ByteBuffer buffer = ByteBuffer.allocate(32 + 4 * (xDivs + yDivs + 1)).order(ByteOrder.nativeOrder());
        buffer.put((byte) deserialized).put((byte) xDivs).put((byte) yDivs).put((byte) 1);
        buffer.putInt(0).putInt(0).putInt(4).putInt(5).putInt(6).putInt(7).putInt(0);
        for (int i = 0; i < xDivs + yDivs; i++) {
            buffer.putInt(10 * (i + 1));
        }
        buffer.putInt(0xff00ff00);
        return buffer.array();
    }

    // zijun
    private CategoryPanel categoryPanel;
    private CylinderView cylinder;

    /** An app record whose icon and file the stand-in serves. */
    private static Record app(String name, String packageName, int total) {
        Record record = new Record();
        record.address = name;
        record.region = "Example author";
        record.remark = packageName;
        record.token = "http://store.example/icon.png";
        record.url = "http://store.example/app.apk";
        record.status = total;
        return record;
    }

    private ListView listOf(android.widget.ListAdapter adapter) {
        ListView list = new ListView(this);
        list.setAdapter(adapter);
        return list;
    }

    private static ViewFlipper flipperOf(View view) {
        if (view instanceof ViewFlipper) {
            return (ViewFlipper) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewFlipper found = flipperOf(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // ziyan
    private FloatAdWindow fullWindow;
    private XManager detail;

    private static AdInfo ziyanAd(int id, int type, String url, int countdown) {
        AdInfo ad = new AdInfo();
        ad.load("{\"id\":" + id + ",\"type\":" + type + ",\"url\":\"" + url + "\",\"packageName\":\"com.example.puzzle\","
                + "\"countdown\":" + countdown + ",\"countdownSeconds\":3,\"animationType\":" + (id % 6) + "}");
        return ad;
    }

    private static Bitmap picture(int color) {
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(color);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        canvas.drawCircle(100, 100, 60, paint);
        return bitmap;
    }

    /** The floating ad's view, which the SDK built though the hidden method name kept it off the screen. */
    private static View floatView(FloatAdWindow window) throws Exception {
        Field field = FloatAdWindow.class.getDeclaredField("adView");
        field.setAccessible(true);
        return (View) field.get(window);
    }

    /** A finger: down at (x, y) on the ad, moved to (toX, toY), lifted; screen coordinates follow the window. */
    private static void finger(View view, int x, int y, int toX, int toY) {
        FloatAdWindow window = FloatAdWindow.getInstance(view.getContext());
        int left = window.getLayoutParams().x;
        int top = window.getLayoutParams().y;
        long now = SystemClock.uptimeMillis();
        int[][] steps = {{MotionEvent.ACTION_DOWN, x, y}, {MotionEvent.ACTION_MOVE, toX, toY}, {MotionEvent.ACTION_UP, toX, toY}};
        for (int[] step : steps) {
            MotionEvent event = MotionEvent.obtain(now, now, step[0], left + step[1], top + step[2], 0);
            event.setLocation(step[1], step[2]);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    private void showFloat(String what) throws Exception {
        FloatAdWindow window = FloatAdWindow.getInstance(this);
        View view = floatView(window);
        show(what + ": isShowing=" + window.isShowing() + " window at (" + window.getLayoutParams().x + ", " + window.getLayoutParams().y
                + ") view " + (view == null ? "released" : view.getClass().getSimpleName() + (view.isAttachedToWindow() ? " on screen" : " not on screen")));
        preview(view);
    }

    /** Draws a view the SDK built but couldn't put on the screen into the game's own layout, to look at. */
    private void preview(View view) {
        if (previewImage == null) {
            previewImage = new ImageView(this);
            root.addView(previewImage);
        }
        if (view == null) {
            previewImage.setImageDrawable(null);
            return;
        }
        view.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(root.getHeight() / 2, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // Off the screen the entry animation never runs its course: the picture is of its end.
        for (View animated; (animated = find(view, v -> v.getAnimation() != null)) != null; ) {
            animated.clearAnimation();
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        previewImage.setImageBitmap(bitmap);
    }

    private ImageView previewImage;

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Predicate<View> test) {
        if (test.test(view)) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Puts the SDK's view under the status line, in place of the one shown before. */
    private void showView(View view) {
        if (root.getChildCount() > 1) {
            root.removeViewAt(1);
        }
        root.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1F));
    }

    // xiao: the banner in the game's layout, and what the SDK's ad listeners heard
    private SsjjAdsView banner;

    private class AdsEvents implements OnSsjjAdsListener {
        private final String name;

        AdsEvents(String name) {
            this.name = name;
        }

        @Override
        public void onShow() {
            status.append(" | " + name + " onShow");
        }

        @Override
        public void onShowFailed() {
            status.append(" | " + name + " onShowFailed");
        }

        @Override
        public void onDismiss() {
            status.append(" | " + name + " onDismiss");
        }
    }

    private static final String OFFER_APK = "http://apps.example/offer_game.apk?aid=7&gameid=70&name=Offer%20game"
            + "&packagename=com.example.offergame&md5=0&vid=1";

    private class PointsEvents implements OnAwardPointsListener, OnSpendPointsListener, OnQueryPointsListener, OnPointsChangeListener {
        private final String name;

        PointsEvents(String name) {
            this.name = name;
        }

        @Override
        public void onSuccess(int total) {
            status.append(" | " + name + " onSuccess total=" + total);
        }

        @Override
        public void onPointsChange(int delta, int total) {
            status.append(" | " + name + " onPointsChange delta=" + delta + " total=" + total);
        }

        @Override
        public void onFail(int code) {
            status.append(" | " + name + " onFail " + code);
        }
    }

    private int cachedImages() {
        String[] names = new File(Environment.getExternalStorageDirectory(), ".sampleads/cache").list();
        return names == null ? 0 : names.length;
    }

    // download.ui
    private com.galretix.bear.download.ui.ProductDetailView product;

    private PreviewGallery fullGallery() {
        return find(product, v -> v instanceof PreviewGallery && v.getParent() == product);
    }

    /** Taps the tagged buttons that show and the first grid item. */
    private void tapProduct() {
        for (int tag : new int[] {1, 4, 5}) {
            find(product, v -> Integer.valueOf(tag).equals(v.getTag()) && !(v instanceof ImageButton)).performClick();
        }
        GridView grid = find(product, v -> v instanceof GridView);
        grid.performItemClick(grid.getChildAt(0), 0, grid.getItemIdAtPosition(0));
    }

    private void show(String text) {
        status.setText(text);
    }
}
