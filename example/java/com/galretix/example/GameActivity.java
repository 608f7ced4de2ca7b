package com.galretix.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galretix.bear.device.info.JsonRecord;
import com.galretix.bear.device.info.ServerConfig;
import com.galretix.bear.device.util.AppLauncher;
import com.galretix.bear.device.util.ByteEncoder;
import com.galretix.bear.device.util.RectDataParser;
import com.galretix.bear.ziyan.FloatAdWindow;
import com.galretix.bear.ziyan.XManager;
import com.galretix.bear.ziyan.ad.AdInfo;
import com.galretix.bear.ziyan.detail.PageCurlView;
import com.galretix.bear.ziyan.detail.PreviewGallery;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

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
