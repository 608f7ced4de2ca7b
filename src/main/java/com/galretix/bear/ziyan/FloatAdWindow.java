package com.galretix.bear.ziyan;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.galretix.bear.ziyan.ad.AdInfo;
import com.galretix.bear.ziyan.detail.CountdownDialog;
import com.galretix.bear.ziyan.detail.PageCurlView;
import com.galretix.bear.ziyan.detail.SkipAdView;
import com.galretix.bear.ziyan.detail.TouchHandler;
import com.galretix.bear.ziyan.stats.StatsReporter;
import com.galretix.bear.ziyan.util.DownloadUtils;
import com.galretix.bear.ziyan.util.ImageAssets;
import com.galretix.bear.ziyan.util.ResourceStrings;

import java.util.List;
import java.util.Timer;

public class FloatAdWindow implements View.OnClickListener, TouchHandler {
	
    private static FloatAdWindow instance = null;
	
	Context appContext;
	WindowManager windowManager;
	WindowManager.LayoutParams layoutParams;
	SkipAdView adView;
	Handler handler = new Handler();
	
	private ScaleAnimation scaleAnim;
	private AlphaAnimation fadeAnim;
	private TranslateAnimation slideInFromLeft;
	private TranslateAnimation slideInFromRight;
	private TranslateAnimation slideInFromTop;
	private TranslateAnimation slideInFromBottom;
	
	boolean showing = false;
	boolean portrait;
	private float downX, downY, rawX, rawY, pressX, pressY;
	private int screenWidth, screenHeight;
	private boolean isTap = false;
	private int touchOffsetY = -1;
	
	
	private CountdownDialog popupDialog;
	
	AdInfo adInfo = null;
	CountDownTimer countDownTimer;
	private int fixedX = -1;
	private int fixedY = -1;
	private int viewHeight = 0;
	private FloatPositionThread positionThread = null;
	
	public FloatAdWindow(Context context) {
		appContext = context.getApplicationContext();
		windowManager = (WindowManager)appContext.getSystemService(Context.WINDOW_SERVICE);
		layoutParams = new WindowManager.LayoutParams();
		layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		layoutParams.format = PixelFormat.RGBA_8888;
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
		                     WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		initAnimations();
		startPositionThread(context);
	}
	
	protected Timer timer = null;
	
	protected void startPositionThread(Context context) {
		positionThread = new FloatPositionThread(this, context);
		positionThread.start();	
	}

	
	private int getAdSize(AdInfo ad) {
		int screenMinSize = DownloadUtils.getScreenWidth(appContext);
		if (DownloadUtils.getScreenWidth(appContext) > DownloadUtils.getScreenHeight(appContext)) {
			screenMinSize = DownloadUtils.getScreenHeight(appContext);
		}
		return screenMinSize * 3 / 4;
	}
	
	public static FloatAdWindow getInstance(Context context) {
		if (instance == null) {
			instance = new FloatAdWindow(context);
		}
		return instance;
	}
	
	private void applyAnimation(int type, SkipAdView adView) {
		Animation anim = getAnimation(type);
		adView.playAnimation(anim);
	}
	
	
	private Animation getAnimation(int type) {
		Animation anim;
		switch(type) {
		case 0:
			anim = scaleAnim;
			break;
		case 1:
			anim = fadeAnim;
			break;
		case 2:
			anim = slideInFromLeft;
			break;
		case 3:
			anim = slideInFromRight;
			break;
		case 4:
			anim = slideInFromTop;
			break;
		case 5:
			anim = slideInFromBottom;
			break;
		default:
			anim = scaleAnim;
			break;
		}
		return anim;
	}
	
	private void initAnimations() {
		scaleAnim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, 
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnim.setDuration(500);
		
		fadeAnim = new AlphaAnimation(0f, 1.0f);
		fadeAnim.setDuration(700);
        
        slideInFromLeft = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        slideInFromLeft.setDuration(500);
 
        slideInFromRight = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, +1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        slideInFromRight.setDuration(500);
 
        slideInFromTop = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        slideInFromTop.setDuration(500);
 
        slideInFromBottom = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        slideInFromBottom.setDuration(500);
	}
	
	private void startCountdown(AdInfo ad, int adType) {
		if(ad.countdown == 0) {
			ad.countdown = 120;
		}
		countDownTimer = new FloatCountdownTimer(this, ad.countdown * 1000, 1000L, adType).start();
	}
	
	private void showAdView(AdInfo ad, Bitmap bitmap, int adType) {
		adView = new SkipAdView(appContext, adInfo, bitmap, adType);
		adView.startCountdown();
		if(adType == 0) {
			adView.setClickListener(this);
		} else {
			adView.setTouchHandler(this);
		}
		adView.setBitmap(bitmap);
		DownloadUtils.invokeMethod(appContext, windowManager, 
				windowManager.getClass(), ImageAssets.lookupString(appContext, 111),
				new Class[]{View.class, ViewGroup.LayoutParams.class}, 
				new Object[]{adView, layoutParams});
		showing = true;
		applyAnimation(ad.animationType, adView);
		markAdShown();
		startCountdown(ad, adType);
	}
	
	public void showAd(AdInfo ad, Bitmap bitmap) {
		if(ad != null) {
			if(!showing) {
				adInfo = ad;
				updateLayoutPosition();
				layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
				layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		        showAdView(adInfo, bitmap, 1);
			} else {
				if(adInfo.id == ad.id) {
					adView.setBitmap(bitmap);
				}
			}
		}
	}
	
	public boolean isShowing() {
		return showing;
	}
	
	public void refreshAd(AdInfo ad, Bitmap bitmap) {
		if((adView != null) && (ad.id == adInfo.id)) {
			adView.setBitmap(bitmap);
		}
	}
	
	public void showAdFullscreen(AdInfo ad, Bitmap bitmap) {
		if(ad != null) {
			if(!showing) {
				adInfo = ad;
				layoutParams.x = 0;
				layoutParams.y = 0;
				layoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
				layoutParams.height = WindowManager.LayoutParams.FILL_PARENT;
				showAdView(adInfo, bitmap, 0);
			} else {
				if(adInfo.id == ad.id) {
					adView.setBitmap(bitmap);
				}
			}
		}
	}
	
	public void setPosition(int x, int y) {
		fixedX = x;
		fixedY = y;
		layoutParams.x = x;
		layoutParams.y = y;
		try{
			windowManager.updateViewLayout(adView, layoutParams);
		} catch(Exception ex) {
		}
	}
	
	final void onAdClick(int type) {
		if(adInfo.type == 2) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adInfo.url));
			
			PackageManager pm = appContext.getPackageManager();
			List<ResolveInfo> infos = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
			if (infos.size() > 0) {
	        	ActivityInfo ai = infos.get(0).activityInfo;	 
	        	intent.setClassName(ai.packageName, ai.name);
	        	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        	appContext.startActivity(intent);
	        }  else {
	        	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        	appContext.startActivity(intent);
	        }
			adInfo.status = 4;
			DownloadUtils.saveTask(appContext, adInfo);
			StatsReporter reporter = new StatsReporter();
			reporter.report(appContext, 1);
		} else if(adInfo.type == 1) {
			if(DownloadUtils.isPackageInstalled(appContext, adInfo.packageName)) {
				DownloadUtils.launchPackage(appContext, adInfo.packageName);
			} else {
				if((adInfo.allowMobile != 1) && (!(adInfo.wifiOnly == 1) || !"wifi".equalsIgnoreCase(NetworkHelper.getNetworkType(appContext)))) {
					openDetailPage();
				} else {
					adInfo.status = 2;
					DownloadUtils.saveTask(appContext, adInfo);
					StatsReporter reporter = new StatsReporter();
					reporter.report(appContext, 1);
					DownloadUtils.installTask(appContext, adInfo);
				}
			}
		}
		dismissByType(type);
	}
	
	final void updateLayoutPosition() {
		if(adInfo != null) {
			if (DownloadUtils.getScreenWidth(appContext) > DownloadUtils.getScreenHeight(appContext)) {
				portrait = false;
			} else {
				portrait = true;
			}
			if(fixedX != -1) {
				layoutParams.x = fixedX;
			} else {
				int adSize = getAdSize(adInfo) / 2;
				int cutSize = DownloadUtils.getScreenWidth(appContext) / 2 - adSize;
				layoutParams.x = cutSize;
			}
			if(fixedY != -1) {
				layoutParams.y = fixedY;
			} else {
				int adSize = getAdSize(adInfo) / 2;
				int cutSize = DownloadUtils.getScreenHeight(appContext) / 2 - adSize;
				layoutParams.y = cutSize;
			}
		}
	}
	
	private void markAdShown() {
		adInfo.status = 0;
		DownloadUtils.saveTask(appContext, adInfo);
		StatsReporter reporter = new StatsReporter();
		reporter.report(appContext, 1);
	}
	
	private void openDetailPage() {
		Intent intent = new Intent();
		intent.setClass(appContext, AppState.activityClass);
		intent.putExtra(ResourceStrings.getString(36), adInfo.serialize());
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		appContext.startActivity(intent);
	}
	
	@Override
	public boolean handleTouch(final MotionEvent event, final int type) {
		// offset between screen and window coordinates
		if(touchOffsetY == -1) {
			touchOffsetY = (int)(event.getRawY() - (layoutParams.y + event.getY()));
		}
		if(adView != null) {
			viewHeight = adView.getHeight();
			rawX = event.getRawX();
			rawY = event.getRawY() - touchOffsetY;
			switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				isTap = true;
				touchOffsetY = -1;
				if(touchOffsetY == -1) {
					touchOffsetY = (int)(event.getRawY() - (layoutParams.y + event.getY()));
				}
				downX = event.getX();
				downY = event.getY();
				pressX = rawX;
				pressY = rawY;
				screenWidth = windowManager.getDefaultDisplay().getWidth();
				screenHeight = windowManager.getDefaultDisplay().getHeight();
				break;
			case MotionEvent.ACTION_MOVE:
				moveWindow();
				float moveX = Math.abs(rawX - pressX);
				float moveY = Math.abs(rawY - pressY);
				if((moveX > DownloadUtils.dpToPx(appContext, 40)) || (moveY > DownloadUtils.dpToPx(appContext, 13))) {
					isTap = false;
				}
				break;
			case MotionEvent.ACTION_UP:
				moveWindow();
				moveX = Math.abs(rawX - pressX);
				moveY = Math.abs(rawY - pressY);
				if(isTap && (moveX < DownloadUtils.dpToPx(appContext, 40)) && (moveY < DownloadUtils.dpToPx(appContext, 13))) {
					onAdClick(type);
				}
				downY = 0;
				downX = 0;
				break;
			}
		}
		return true;
	}
	private void moveWindow() {
		int positionX = (int)(rawX - downX);
		if((positionX > 0) && (positionX < screenWidth)) {
			layoutParams.x = positionX;
		}
		int positionY = (int)(rawY - downY);
		if((positionY > 0) && (positionY < (screenHeight - viewHeight))) {
			layoutParams.y = positionY;
		}
		try{
			windowManager.updateViewLayout(adView, layoutParams);
		} catch(Exception ex) {
		}
	}
	
	public WindowManager.LayoutParams getLayoutParams() {
		return layoutParams;
	}
	
	@Override
	public void onClick(View v) {
		onAdClick(0);
	}
	
	public void show(Context context, AdInfo adInfo) {
		if(!showing && (adInfo != null)) {
			this.adInfo = adInfo;
			PageCurlView curlView = new PageCurlView(context, this.adInfo);
			curlView.setOnClickListener(new FloatClickListener(this));
			popupDialog = new CountdownDialog(context, true, null, adInfo);
			popupDialog.setContentView(curlView);
			popupDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			popupDialog.setCallback(new FloatDismissListener(this));
			popupDialog.show();
			showing = true;
	        
	        markAdShown();
			startCountdown(adInfo, 2);
		}
	}
	
	public void dismissByType(int type) {
		if(adView != null) {
			switch(type) {
			case 0:
				try {
					windowManager.removeView(adView);
					showing = false;
					if (countDownTimer != null) {
						countDownTimer.cancel();
					}
					PreloadManager.getInstance(appContext).invokeHook();
				} catch(Exception ex) {}
				break;
			case 1:
				try {
					windowManager.removeView(adView);
					showing = false;
					if (countDownTimer != null) {
						countDownTimer.cancel();
					}
					PreloadManager.getInstance(appContext).invokeHook();
				} catch(Exception ex) {}
				break;
			case 2:
				if(popupDialog != null) {
					popupDialog.dismiss();
					showing = false;
					if (countDownTimer != null) {
						countDownTimer.cancel();
					}
					PreloadManager.getInstance(appContext).invokeHook();
				}
				break;
			}
			adView = null;
		}
	}
}
