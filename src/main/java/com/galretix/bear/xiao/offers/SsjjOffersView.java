/*
 * Builds the offers screen in code: an optional title bar with back and close buttons sits above a
 * frame that layers a loading panel over a ProgressWebView. loadOffers builds the offers URL from
 * the manager's keys and the shared device info, stores it as both loadedUrl and targetUrl, and
 * loads it after clearing history. refresh reloads only when targetUrl differs from loadedUrl.
 * Button clicks go to TitleClickListener and title clicks to ReloadClickListener, which read the
 * package-private fields directly. OffersApi.initialize should run first, or the device part of
 * the URL is empty.
 */
package com.galretix.bear.xiao.offers;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galretix.bear.xiao.cache.DebugLog;
import com.galretix.bear.xiao.cache.HttpUtils;
import com.galretix.bear.xiao.cache.ImageCacheHelper;

public class SsjjOffersView extends LinearLayout {
	private static final String LOG_TAG = SsjjOffersView.class.getSimpleName();
	
	Context context = null;
	/**
	 * Created in buildContent, so it is non-null once a constructor returns; the click listeners
	 * read it directly.
	 */
	ProgressWebView webView = null;
	LinearLayout loadingLayout = null;
	private LinearLayout titleBar = null;
	TextView loadingText = null;
	Button backButton = null;
	Button closeButton = null;
	private TextView titleText = null;
	/**
	 * loadedUrl is the URL loadOffers last loaded, and targetUrl the one refresh should show.
	 * refresh compares the two ignoring case.
	 */
	String loadedUrl = "";
	String targetUrl = "";
	/**
	 * One listener is shared by both title buttons, which it tells apart by identity.
	 */
	private View.OnClickListener buttonClickListener = new TitleClickListener(this);
	/**
	 * Called by the close button; while it is null, closing does nothing.
	 */
	DialogInterface.OnDismissListener dismissListener = null;
	
	public SsjjOffersView(Context context) {
		super(context);
		init();
	}

	public SsjjOffersView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private WebView createWebView(Context context) {
		// Created as a ProgressWebView so buildContent can cast it back.
		WebView webView = new ProgressWebView(context);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		// JavaScript and zoom are on, while password and form-data saving are off. Each client
		// receives this view.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setNeedInitialFocus(false);
		webView.getSettings().setSavePassword(false);
		webView.getSettings().setSaveFormData(false);
		webView.setWebViewClient(new OffersWebViewClient(this));
		webView.setDownloadListener(new OffersDownloadListener(this));
		webView.setWebChromeClient(new OffersChromeClient(this));
		webView.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		return webView;
	}

	private void init() {
		context = getContext();
		// Initialised before buildContent, which calls its scaleByDensity and loadStateDrawable.
		ImageCacheHelper.init(context);
		// Starts from an empty layout, so init always rebuilds the whole tree.
		removeAllViews();
		setOrientation(LinearLayout.VERTICAL);
		buildContent();
	}

	private void buildContent() {
		webView = (ProgressWebView) this.createWebView(context);
		FrameLayout frame = new FrameLayout(context);
		frame.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		webView.setLayoutParams(params);
		// ARGB value: white with alpha 0xdf, so slightly translucent.
		webView.setBackgroundColor(0xdfffffff);
		loadingLayout = new LinearLayout(context);
		params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
		loadingLayout.setLayoutParams(params);
		loadingLayout.setOrientation(LinearLayout.VERTICAL);
		loadingLayout.setGravity(Gravity.CENTER);
		ProgressBar progressBar = new ProgressBar(context);
		params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.width = ImageCacheHelper.scaleByDensity(70);
		params.height = ImageCacheHelper.scaleByDensity(70);
		params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
		progressBar.setLayoutParams(params);
		progressBar.setIndeterminate(false);
		loadingLayout.addView(progressBar);
		TextView loading_text = new TextView(context);
		params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
		params.topMargin = ImageCacheHelper.scaleByDensity(65);
		loading_text.setLayoutParams(params);
		loading_text.setTextColor(0xcfeeeeee);
		// COMPLEX_UNIT_PX makes the density-scaled value a raw pixel size.
		loading_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, ImageCacheHelper.scaleByDensity(50));
		loading_text.setText("ExampleGames");
		loading_text.getPaint().setFakeBoldText(true);
		loading_text.getPaint().setShadowLayer(ImageCacheHelper.scaleByDensity(3),
				ImageCacheHelper.scaleByDensity(3),
				ImageCacheHelper.scaleByDensity(3), 0x7fcccccc);
		this.loadingText = loading_text;
		frame.addView(webView);
		// Added after the WebView in the same FrameLayout, so the loading panel draws on top of
		// it.
		frame.addView(loadingLayout);
		buildTitleBar();
		// The title bar goes in before the frame, so in this vertical layout it sits above the web
		// content.
		this.addView(titleBar);
		this.addView(frame);
	}

	private void buildTitleBar() {
		Context context = this.context;
		LinearLayout titleBar = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		params.height = ImageCacheHelper.scaleByDensity(50);
		titleBar.setLayoutParams(params);
		int blueDark = 0xff23b9ea;
		int blue = 0xff08a1d3;
		new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
						blueDark,
						blue });
		// The background comes from a named state drawable loaded through ImageCacheHelper.
		titleBar.setBackgroundDrawable(ImageCacheHelper.loadStateDrawable(
				context, "ssjj_btn_title_bg"));
		titleBar.setGravity(Gravity.CENTER);
		this.titleBar = titleBar;

		TextView titleText = new TextView(context);
		params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// Weight 1 lets the title fill the space between the two fixed 40-unit buttons, which
		// pushes close to the right edge.
		params.weight = 1.0f;
		titleText.setLayoutParams(params);
		titleText.setGravity(Gravity.CENTER);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				ImageCacheHelper.scaleByDensity(16));
		titleText.setTextColor(0xfff4f4f4);
		titleText.getPaint().setFakeBoldText(true);
		titleText.setText("游戏推荐");
		titleText.setLines(1);
		titleText.setMaxLines(1);
		titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// Clicking the title reloads the current page.
		titleText.setOnClickListener(new ReloadClickListener(this));
		this.titleText = titleText;

		Button backButton = new Button(context);
		params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.width = ImageCacheHelper.scaleByDensity(40);
		params.height = ImageCacheHelper.scaleByDensity(40);
		params.leftMargin = ImageCacheHelper.scaleByDensity(2);
		params.rightMargin = ImageCacheHelper.scaleByDensity(2);
		backButton.setLayoutParams(params);
		backButton.setGravity(Gravity.CENTER);
		backButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				ImageCacheHelper.scaleByDensity(12));
		backButton.setTextColor(blue);
		backButton.setPadding(0, 0, 0, 0);
		backButton.setText("");
		backButton.setOnClickListener(buttonClickListener);
		backButton.setBackgroundDrawable(ImageCacheHelper.loadStateDrawable(
				context, "ssjj_btn_title_back"));
		this.backButton = backButton;
		// INVISIBLE rather than GONE keeps the button's space, so the title stays centred between
		// two equal slots.
		this.backButton.setVisibility(View.INVISIBLE);

		Button closeButton = new Button(context);
		params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.width = ImageCacheHelper.scaleByDensity(40);
		params.height = ImageCacheHelper.scaleByDensity(40);
		params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
		params.leftMargin = ImageCacheHelper.scaleByDensity(2);
		params.rightMargin = ImageCacheHelper.scaleByDensity(2);
		closeButton.setLayoutParams(params);
		closeButton.setGravity(Gravity.CENTER);
		closeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				ImageCacheHelper.scaleByDensity(14));
		closeButton.setTextColor(blue);
		closeButton.setPadding(0, 0, 0, 0);
		closeButton.setText("");
		closeButton.setOnClickListener(buttonClickListener);
		closeButton.setBackgroundDrawable(ImageCacheHelper.loadStateDrawable(
				context, "ssjj_btn_title_close"));
		this.closeButton = closeButton;

		// Added left to right as back, title, close.
		titleBar.addView(this.backButton);
		titleBar.addView(this.titleText);
		titleBar.addView(this.closeButton);
	}

	/**
	 * Called from ViewDismissListener. When targetUrl matches loadedUrl, ignoring case, nothing
	 * happens; otherwise the view clears the page, steps back through the history and loads
	 * targetUrl.
	 */
	protected void refresh() {
		if (!targetUrl.equalsIgnoreCase(loadedUrl)) {
			clearWebView();
			// step back through the history, at most 100 pages
			for (int i = 0; i < 100; i++) {
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					break;
				}
			}
			// Checked before the new load, so the back button reflects the history left after the
			// loop.
			if (webView.canGoBack()) {
				backButton.setVisibility(View.VISIBLE);
			} else {
				backButton.setVisibility(View.INVISIBLE);
			}
			webView.loadUrl(targetUrl);
			webView.clearHistory();
		}
	}

	/**
	 * showTitle shows or hides the title bar and is sent inverted: true gives title=0. appid is
	 * sent as type, e.g. showTitle true and appid 3 end the fixed part with "&title=0&type=3",
	 * followed by the device-info query.
	 */
	protected void loadOffers(boolean showTitle, int appid) {
		titleBar.setVisibility(showTitle ? View.VISIBLE : View.GONE);
		webView.setTitleVisible(showTitle);
		String url = OfferUtils.base64Decode(OfferUtils.base64Decode("YUhSMGNEb3ZMM1Z1YVc5dWMza3VZMjl0TDNkaGJHd3ZkMlZzWTI5dFpTOXBibVJsZUE9PQ=="));
		// Keys are appended as they are, without URL encoding.
		url += "?idKey=" + SsjjOffersManager.getIdKey() + "&appKey=" + SsjjOffersManager.getAppKey();
		url += "&title=" + (showTitle ? "0" : "1");
		url += "&type=" + appid;
		final Bundle info = OffersApi.getDeviceInfo();
		final String query = HttpUtils.buildQuery(info);
		url += "&" + query;
		DebugLog.logDebug(LOG_TAG, url);
		loadedUrl = url;
		// Both fields hold the same URL, so a later refresh does nothing until something else
		// changes targetUrl.
		targetUrl = loadedUrl + "";
		clearWebView();
		// Same 100-step back walk as refresh, but the back button is not updated here.
		for (int i = 0; i < 100; i++) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				break;
			}
		}
		webView.loadUrl(url);
	}

	/**
	 * Does nothing while webView is null. Otherwise it stops any load and drops the history, the
	 * form data and the current drawing.
	 */
	protected void clearWebView() {
		if (webView != null) {
			webView.stopLoading();
			webView.clearHistory();
			webView.clearFormData();
			webView.clearView();
		}
	}

	/**
	 * TitleClickListener calls this listener with a null dialog argument.
	 */
	public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
		this.dismissListener = dismissListener;
	}

}
