package com.galretix.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.galretix.stubs.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Runs the example game under Robolectric, which stands in for Android: it installs the game (granting the
 * permissions its manifest asks for), starts its activity, then carries out the steps named in -Dsteps one
 * after another, printing what each showed and writing a PNG of the screen to target/example/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleLauncher {

    private static final java.util.Set<String> FRAMEWORK_TAGS = new java.util.HashSet<>(java.util.Arrays.asList(
            "SystemFonts", "OverlayConfig", "LifecycleMonitor"));

    private int logsShown;
    private int requestsShown;

    @Test
    public void play() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
        StubServer stub = new StubServer(Integer.getInteger("http.proxyPort", 8089), new File("stubs/data"));
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        File out = new File("target/example");
        out.mkdirs();
        int n = 0;
        for (String step : System.getProperty("steps", "").split(",")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            System.out.println("== step " + step);
            if (step.startsWith("wait:")) {
                // Time passes in the game: the main looper's clock moves on by that many milliseconds.
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(Long.parseLong(step.substring(5))));
            } else {
                game.run(step);
            }
            runServices(app);
            settle();
            report(app);
            for (int i = requestsShown; i < stub.requests.size(); i++) {
                System.out.println("   stand-in got: " + stub.requests.get(i));
            }
            requestsShown = stub.requests.size();
            File png = new File(out, String.format("%02d-%s.png", ++n, step.replace(':', '-')));
            screenshot(game, png);
            System.out.println("   picture: " + png.getPath());
        }
        stub.stop();
    }

    private final java.util.Map<String, org.robolectric.android.controller.ServiceController<?>> services = new java.util.HashMap<>();

    /** Plays Android's part for the services the game and SDK started: creates each once, then hands it each start. */
    @SuppressWarnings("unchecked")
    private void runServices(Application app) throws Exception {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            System.out.println("   started service: " + intent + " " + intent.getExtras());
            String name = intent.getComponent().getClassName();
            if (!services.containsKey(name)) {
                services.put(name, Robolectric.buildService((Class<? extends android.app.Service>) Class.forName(name), intent).create());
            }
            services.get(name).withIntent(intent).startCommand(0, services.size());
        }
    }

    /** Lets the SDK's background work (network, files) finish and hand its results to the main thread. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void report(Application app) {
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View root = WindowManagerGlobal.getInstance().getRootView(name);
            Object title = root.getLayoutParams() instanceof WindowManager.LayoutParams ? ((WindowManager.LayoutParams) root.getLayoutParams()).getTitle() : name;
            System.out.println("   window " + title + (root.isShown() ? "" : " (hidden)"));
            printTree(root, "     ");
        }
        Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null) {
            System.out.println("   latest dialog: " + dialog.getClass().getSimpleName() + (dialog.isShowing() ? " showing" : " closed"));
        }
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            System.out.println("   started activity: " + intent + " " + intent.getExtras());
        }
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            System.out.println("   started service: " + intent + " " + intent.getExtras());
        }
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            System.out.println("   notification: " + shadowOf(notification).getContentTitle() + " / " + shadowOf(notification).getContentText());
        }
        java.util.List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (int i = logsShown; i < logs.size(); i++) {
            ShadowLog.LogItem item = logs.get(i);
            if (FRAMEWORK_TAGS.contains(item.tag)) {
                continue;
            }
            System.out.println("   log " + item.tag + ": " + item.msg + (item.throwable == null ? "" : " " + item.throwable));
        }
        logsShown = logs.size();
    }

    private static void printTree(View view, String indent) {
        String line = view.getClass().getSimpleName();
        if (view.getVisibility() != View.VISIBLE) {
            line += view.getVisibility() == View.GONE ? " (gone)" : " (invisible)";
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line += " \"" + ((TextView) view).getText() + "\"";
        }
        if (view instanceof android.webkit.WebView) {
            line += " loaded " + ((android.webkit.WebView) view).getUrl();
        }
        if (!(view instanceof ViewGroup) || view.getVisibility() != View.VISIBLE || !line.equals(view.getClass().getSimpleName())
                || !view.getClass().getName().startsWith("android.")) {
            System.out.println(indent + line);
            indent += "  ";
        }
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTree(group.getChildAt(i), indent);
            }
        }
    }

    /** Draws every window, the activity's first, as Android would stack them on the screen. */
    private static void screenshot(GameActivity game, File png) throws Exception {
        View decor = game.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View root = WindowManagerGlobal.getInstance().getRootView(name);
            if (!root.isShown() || root.getWidth() == 0) {
                continue;
            }
            int x = (bitmap.getWidth() - root.getWidth()) / 2;
            int y = (bitmap.getHeight() - root.getHeight()) / 2;
            if (root.getLayoutParams() instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
                if ((params.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT) {
                    x = params.x;
                }
                if ((params.gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP) {
                    y = params.y;
                }
            }
            canvas.save();
            canvas.translate(x, y);
            root.draw(canvas);
            canvas.restore();
        }
        try (OutputStream stream = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }
}
