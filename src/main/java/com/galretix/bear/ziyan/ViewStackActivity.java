package com.galretix.bear.ziyan;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;

import com.galretix.bear.ziyan.ad.AdInfo;
import com.galretix.bear.ziyan.detail.ProductDetailView;
import com.galretix.bear.ziyan.stats.StatsReporter;
import com.galretix.bear.ziyan.util.DownloadUtils;
import com.galretix.bear.ziyan.util.ResourceStrings;

import java.io.File;
import java.util.Stack;

public class ViewStackActivity {

	
	Activity activity;
	private AdInfo currentAdInfo = null;
	private Handler handler = new Handler();
	Stack viewStack = new Stack();
	DownloadPresenter adController;
	protected View currentView;
	private Stack adStack = new Stack();
	protected AdInfo currentAd;
	
	TranslateAnimation slideOutLeft;
    TranslateAnimation slideInRight;
    
    private TranslateAnimation slideOutRight;
    private TranslateAnimation slideInLeft;
    
    
    AdapterView.OnItemClickListener itemClickListener = new ItemClickHandler(this);
	
	
	// returns the view that is shown after popping, or null when the activity finishes
	public View popView() {
	    View view = null;
	    if(viewStack.size() > 1) {
		View top = (View)viewStack.pop();
		top.clearFocus();
		top.startAnimation(slideOutRight);
		currentView = (View)viewStack.peek();
		currentView.setFocusable(true);
		activity.setContentView(currentView);
		currentView.invalidate();
		currentView.requestFocus();
		currentView.startAnimation(slideInLeft);
		view = currentView;
	    } else {
		activity.finish();
	    }
	    return view;
	}
	
	public void pushView(final View view) {
		handler.post(new ViewPushRunnable(this, view));
	}
	
	private void initAnimations() {
		slideOutLeft = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		slideOutLeft.setDuration(400);
		slideOutLeft.setFillAfter(true);
		slideOutLeft.setInterpolator(new LinearInterpolator());
		
		slideInRight = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, +1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		slideInRight.setDuration(400);
		slideInRight.setFillAfter(true);
		slideInRight.setInterpolator(new LinearInterpolator());
		
		slideOutRight = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, +1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		slideOutRight.setDuration(400);
		slideOutRight.setFillAfter(true);
		slideOutRight.setInterpolator(new LinearInterpolator());
		
		slideInLeft = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		slideInLeft.setDuration(400);
		slideInLeft.setFillAfter(true);
		slideInLeft.setInterpolator(new LinearInterpolator());
	}

	public ViewStackActivity(Activity activity) {
		this.activity = activity;
		AppState.init(activity, XManager.class, DownloadUtils.getSavedChannel(activity), DownloadUtils.getChannelOrMeta(activity));
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent intent = activity.getIntent();
		String jsonData = intent.getStringExtra(ResourceStrings.getString(36));
		boolean invokeOpen = intent.getBooleanExtra(ResourceStrings.getString(74), false);
		String filePath = intent.getStringExtra(ResourceStrings.getString(75));
		AdInfo newIntentAdInfo = new AdInfo();
		if(newIntentAdInfo.load(jsonData)) {
			if(invokeOpen) {
				handleFilePath(newIntentAdInfo, filePath);
				if((viewStack != null) && (viewStack.size() >= 1)) {
					return;
				}
				activity.finish();
				return;
			} else {
				initAnimations();
				currentAdInfo = newIntentAdInfo;
				adController = new DownloadPresenter(activity, newIntentAdInfo, currentAdInfo.packageName + ",");
				adController.setItemClickListener(itemClickListener);
				adController.showView();
				pushView(adController.getPageView());
				pushAdInfo(currentAdInfo);
				if(currentAdInfo.autoStart == 1) {
					currentAdInfo.status = 1;
					DownloadUtils.saveTask(activity, currentAdInfo);
					StatsReporter reporter = new StatsReporter();
					reporter.report(activity, 1);
				}
			}
		} else {
			activity.finish();
		}
		onInit();
	}
	
	public void onInit() {
	    
	}
	
	private void handleFilePath(AdInfo ac, String filePath) {
		if((filePath == null) || ("".equals(filePath))) return;
		File file = new File(filePath);
		if(file.exists()) {
			DownloadUtils.openApk(activity, filePath, ac.packageName);
		} else {
			DownloadUtils.installTask(activity, ac);
		}
	}
	
	public void handleIntent(Intent intent) {
		String jsonData = intent.getStringExtra(ResourceStrings.getString(36));
		boolean invokeOpen = intent.getBooleanExtra(ResourceStrings.getString(74), false);
		String filePath = intent.getStringExtra(ResourceStrings.getString(75));
		AdInfo newIntentAdInfo = new AdInfo();
		if(newIntentAdInfo.load(jsonData)) {
			if(invokeOpen) {
				handleFilePath(newIntentAdInfo, filePath);
				if((viewStack == null) || (viewStack.size() < 1)) {
					activity.finish();
				}
			} else {
				if((currentAdInfo == null) || 
						(currentAdInfo.id != newIntentAdInfo.id)) {
					currentAdInfo = newIntentAdInfo;
					String text = adController != null ? adController.getText() : "";
					adController = new DownloadPresenter(activity, newIntentAdInfo,text);
					adController.setItemClickListener(itemClickListener);
					pushView(adController.pageView);
					pushAdInfo(newIntentAdInfo);
				}
			}
		}
	}
	
	public void pushAdInfo(AdInfo ac) {
		adStack.push(ac);
		currentAd = ac;
		currentAdInfo = currentAd;
	}
	
	public boolean handleBackKey(int keyCode, KeyEvent event) {
		boolean handled = false;
		if(adController != null && adController.isReady()) {
		    handled = true;
		} else if(adController != null && !adController.isReady()) {
		    ProductDetailView view = (ProductDetailView)popView();
		    AdInfo taskinfo = popAdInfo();
		    if(adController != null && view != null && taskinfo != null) {
				adController.setPageView(view);
				adController.setTask(taskinfo);
				adController.start();
				currentAdInfo = taskinfo;
				view.refresh();
		    }
		    handled = true;
		}
		return handled;
	}
	
	public AdInfo popAdInfo() {
		AdInfo ad = null;
		if(adStack.size() > 1) {
			adStack.pop();
			currentAd = (AdInfo)adStack.peek();
			ad = currentAd;
		}
		return ad;
	}
}
