package com.galretix.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.galretix.bear.device.info.JsonRecord;
import com.galretix.bear.device.info.ServerConfig;
import com.galretix.bear.device.util.AppLauncher;
import com.galretix.bear.device.util.ByteEncoder;
import com.galretix.bear.device.util.RectDataParser;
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

import org.json.JSONObject;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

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

    private void show(String text) {
        status.setText(text);
    }
}
