/*
 * Keeps one full-page web ad at a time in static fields. open tears down any earlier dialog and
 * builds a frame holding a WebView and a centered spinner, plus a text label. It then loads the
 * URL and shows the dialog with animation. The web clients read these fields to show or hide the
 * loading widgets, and the dismiss listener clears the dialog and web view.
 */
package com.galretix.bear.xiao;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galretix.bear.xiao.cache.ImageCacheHelper;

class WebAdDialog {
    static final String TAG = WebAdDialog.class.getSimpleName();
    static SsjjAdDialog dialog = null;
    static ProgressBar progressBar = null;
    static TextView loadingText = null;
    static Context context = null;
    static WebView webView = null;

    private static WebView createWebView(Context context) {
        WebView webView = new WebView(context);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setNeedInitialFocus(false);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setSaveFormData(false);
        // These three listeners tie the view to this class's static dialog and loading widgets.
        webView.setWebViewClient(new AdWebViewClient());
        webView.setDownloadListener(new AdDownloadListener());
        webView.setWebChromeClient(new AdWebChromeClient());
        webView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return webView;
    }

    public static void open(Context context, String str) {
        // A null, empty or all-blank URL is ignored, and any open dialog is left as it is.
        if (str != null && str.trim().length() != 0) {
            WebAdDialog.context = context;
            // The earlier dialog and web view are released before the new ones are assigned.
            dismiss();
            dialog = new SsjjAdDialog(WebAdDialog.context);
            dialog.setOnDismissListener(new WebAdDialogDismissListener());
            // buildContent must run after dialog is assigned, because it sets the dialog's layout
            // and content. It is also the only place webView is set, so loadUrl must come after
            // it.
            buildContent();
            webView.loadUrl(str);
            show();
        }
    }

    /**
     * Each part is released only if present and then nulled, so a second call does nothing.
     */
    static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (webView != null) {
            webView.stopLoading();
            webView.clearView();
            webView = null;
        }
    }

    private static void show() {
        if (dialog != null) {
            dialog.showWithAnimation();
        }
    }

    private static void buildContent() {
        FrameLayout frameLayout = new FrameLayout(context);
        WebView createdView = createWebView(context);
        frameLayout.addView(createdView);
        createdView.setBackgroundColor(-536870913);
        webView = createdView;
        ProgressBar bar = new ProgressBar(context);
        bar.setIndeterminate(true);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Spinner and label sizes pass through ImageCacheHelper.scaleByDensity: the spinner is 70
        // square, and the label sits 65 lower with text size 50.
        layoutParams.width = ImageCacheHelper.scaleByDensity(70);
        layoutParams.height = ImageCacheHelper.scaleByDensity(70);
        layoutParams.gravity = Gravity.CENTER;
        bar.setLayoutParams(layoutParams);
        // The spinner and label are stored statically so AdWebViewClient and AdWebChromeClient can
        // reach them during page loads.
        progressBar = bar;
        frameLayout.addView(bar);
        TextView textView = new TextView(context);
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams2.gravity = Gravity.CENTER;
        layoutParams2.topMargin = ImageCacheHelper.scaleByDensity(65);
        textView.setLayoutParams(layoutParams2);
        textView.setTextColor(-806424850);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ImageCacheHelper.scaleByDensity(50));
        textView.setText("Nimbus");
        textView.getPaint().setFakeBoldText(true);
        textView.getPaint().setShadowLayer(ImageCacheHelper.scaleByDensity(3), ImageCacheHelper.scaleByDensity(3), ImageCacheHelper.scaleByDensity(3), 2144128204);
        loadingText = textView;
        dialog.setLayoutMode(SsjjAdDialog.LAYOUT_FULLPAGE);
        dialog.setContentView(frameLayout);
    }
}
