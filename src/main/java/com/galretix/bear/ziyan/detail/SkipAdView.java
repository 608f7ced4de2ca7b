/*
 * Builds an ad overlay: a frame holding the PageCurlView content inside two linear layouts, with a
 * close button pinned top-right over it. The close button dismisses through FloatAdWindow by ad
 * type, and startCountdown hides it until CloseCountdownTimer shows it again after the ad's
 * countdown seconds. Ad type 0 forwards content clicks to the listener set by setClickListener,
 * while other types route touches to a static TouchHandler shared by all instances.
 */
package com.galretix.bear.ziyan.detail;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galretix.bear.ziyan.FloatAdWindow;
import com.galretix.bear.ziyan.model.DownloadTask;
import com.galretix.bear.ziyan.util.DownloadUtils;
import com.galretix.bear.ziyan.util.ImageAssets;

public class SkipAdView extends RelativeLayout {
	private Context context;
	private FrameLayout frame ;
	private LinearLayout innerLayout;
	private LinearLayout outerLayout;
	private FloatAdWindow closeController;
	private FrameLayout.LayoutParams closeParams;
	/**
	 * Package-private so CloseCountdownTimer can reveal it when its countdown ends.
	 */
	ImageView closeButton;
	private DownloadTask ad=null;
	private int adType;
	private PageCurlView contentView;
	/**
	 * Read by ClickForwarder at click time, so it may be set after construction.
	 */
	OnClickListener clickListener;
	public SkipAdView(Context context,DownloadTask ad,Bitmap bitmap, int adType) {
		super(context);
		this.context=context;
		this.ad=ad;
		this.adType=adType;
		this.closeController = new FloatAdWindow(context);
		frame = new FrameLayout(context);
		innerLayout = new LinearLayout(context);
		outerLayout = new LinearLayout(context);
		outerLayout.setOrientation(LinearLayout.VERTICAL);
		outerLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams innerParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		closeButton = new ImageView(context);
		closeParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		closeParams.gravity = Gravity.RIGHT | Gravity.TOP;
		// Two dp converted to pixels for the current display, used for both the right and top
		// margins.
		int p1=DownloadUtils.dpToPx(context, 2);
		closeParams.rightMargin = p1;
		closeParams.topMargin = p1;
		closeButton.setImageDrawable(ImageAssets.getDrawable(context, 16));
		contentView=new PageCurlView(context,ad);
		// Ad type 0 gets a translucent backdrop with centered content and forwards content
		// clicks; other types only wrap the content.
		if(adType==0){
			setBackgroundColor(0xAABCBBBB);
			setGravity(Gravity.CENTER);
			innerLayout.addView(contentView);
		}else{
			innerLayout.addView(contentView,new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
		addView(frame);
		outerLayout.addView(innerLayout, innerParams);
		frame.addView(outerLayout, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// Added after outerLayout so the close button draws above the content in the frame.
		frame.addView(closeButton, closeParams);
		closeButton.setOnClickListener(new CloseClickListener(this, context, adType));
		// adType 为 0 时把内容的点击事件转发给外部监听
		if (adType == 0)
			contentView.setOnClickListener(new ClickForwarder(this));
		
	}
	public void startCountdown(){
		closeButton.setVisibility(View.GONE);
		// Requires a non-null ad; countdown is in seconds, so 5 gives 5000 ms with 1000 ms ticks,
		// after which the button reappears.
		new CloseCountdownTimer(this, ad.countdown * 1000, 1000).start();
	}
	public void setBitmap(Bitmap bitmap){
		contentView.addBitmap(bitmap);
	}
	public void setClickListener(OnClickListener listener){
		this.clickListener=listener;
	}
	
	public void playAnimation(Animation animation){
		if (animation != null&&contentView!=null) {
			contentView.startAnimation(animation);
		}
		
	}
	public  static SkipAdView sCurrent = null;
	public  static SkipAdView sPending = null;
	
	/**
	 * Static, so setTouchHandler on any instance replaces the handler for every SkipAdView.
	 */
	public static TouchHandler sTouchHandler = null;
	
	public void setTouchHandler(TouchHandler handler) { 
		 sTouchHandler = handler;
	}
	
	/**
	 * For nonzero ad types with a handler set, the handler's result decides whether the touch is
	 * consumed and the default handling is skipped.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event){
		// adType 不为 0 时触摸事件交给外部处理
		if (sTouchHandler != null && adType != 0)
			return sTouchHandler.handleTouch(event, adType);
		// Type 0, or no handler set, falls back to RelativeLayout's default touch handling.
		return super.onTouchEvent(event);
	}
}
