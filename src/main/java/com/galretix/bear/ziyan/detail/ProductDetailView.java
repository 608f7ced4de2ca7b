/*
 * Builds a product detail screen entirely in code. It has a coloured title header, then a row with
 * the cover, name, subtitle, size and stars. Below that sits a scroll area holding a thumbnail
 * strip, a five-line description box and a four-column item grid, with a footer button under it
 * and a full-screen preview gallery layered over everything. Callers fill the screen through the
 * setters, and the grid frame switches between loading, empty and grid states through showLoading,
 * showEmpty, showGrid and setItems. Button and grid taps are only forwarded to listeners the
 * caller sets. A thumbnail pick opens the overlay gallery, and hideDetail or a tap inside that
 * gallery closes it.
 */
package com.galretix.bear.ziyan.detail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils.TruncateAt;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galretix.bear.ziyan.ResourceAdapter;
import com.galretix.bear.ziyan.util.DownloadUtils;
import com.galretix.bear.ziyan.util.ImageAssets;
import com.galretix.bear.ziyan.util.ResourceStrings;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailView extends RelativeLayout implements View.OnClickListener,
		AdapterView.OnItemClickListener, OnThumbSelectListener {

	private TextView subtitleView;
	private ResourceAdapter adapter;
	private TextView labelText;
	private StarRatingView ratingBar;
	private TextView sizeView;
	private FrameLayout loadingLayout;
	private TextView titleView;
	private TextView emptyText;
	/**
	 * Receives grid item taps relayed by onItemClick; while it is null those taps are dropped.
	 */
	private AdapterView.OnItemClickListener itemClickListener = null;
	private View.OnClickListener clickListener;
	private ImageView coverImage;
	private TextView nameView;
	private ImageView iconView;
	/**
	 * Package-visible, like collapsed and expandButton, so helper listeners built with this view
	 * as their owner can reach it.
	 */
	TextView descriptionView;
	private ThumbnailStrip thumbnailStrip;
	/**
	 * Overlay gallery stacked above container; onItemSelected shows it, while hideDetail and
	 * ItemSelectListener hide it again.
	 */
	PreviewGallery detailGallery;
	/**
	 * Inline gallery; ItemSelectListener moves its selection to the position tapped in the overlay
	 * when the overlay closes.
	 */
	PreviewGallery gallery;
	private LinearLayout container;

	/**
	 * Shows the item grid inside detailFrame, where it takes turns with loadingLayout and
	 * emptyText.
	 */
	private FixedHeightGridView gridView;
	/**
	 * A single instance serves both descriptionView and expandButton, so a tap on either runs the
	 * same handler, which is built with this view as owner.
	 */
	private View.OnClickListener contentClickListener = new ToggleClickListener(this);
	/**
	 * Starts true, matching the five-line cap set on descriptionView; nothing in this class reads
	 * it, it is kept for the content click listener that receives this view.
	 */
	boolean collapsed = true;
	ImageView expandButton;

	/**
	 * Kept for the WindowManager lookups in setImage, setImages and showPlaceholders, and for
	 * building the grid adapter.
	 */
	Context context;

	
	public ProductDetailView(Context context) {
		super(context);


		this.context = context;
		
		// Runs before every ResourceStrings.getString call in this constructor.
		ResourceStrings.setContext(context);

		// =======================
		// container
		// =======================
		container = new LinearLayout(context);
		container.setId(0);
		container.setOrientation(LinearLayout.VERTICAL);
		container.setBackgroundColor(Color.rgb(241,241,241));
		// container holds everything except the overlay gallery and fills this RelativeLayout; it
		// is added first so detailGallery, added last, draws on top of it.
		this.addView(container, new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		// =======================
		// header layout
		// =======================
		LinearLayout headerLayout = new LinearLayout(context);
		headerLayout.setGravity(Gravity.CENTER);
		headerLayout.setOrientation(LinearLayout.HORIZONTAL);
		headerLayout.setBackgroundColor(Color.rgb(14, 167, 209));
		container.addView(headerLayout, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		// =======================
		// line under name
		// =======================

		LinearLayout line2 = new LinearLayout(context);
		line2.setBackgroundColor(Color.rgb(5, 132, 159));
		LinearLayout.LayoutParams lineP = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 2);
		lineP.gravity = Gravity.CENTER_VERTICAL;
		container.addView(line2, lineP);

		titleView = new TextView(context);


		titleView.setTextSize(18);
		titleView.setTextColor(Color.WHITE);

		LinearLayout.LayoutParams parameters = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		parameters.gravity = Gravity.CENTER;
		parameters.topMargin = parameters.bottomMargin = DownloadUtils.dpToPx(context, 6);
		
		headerLayout.addView(titleView, parameters);

		LinearLayout topLayout = new LinearLayout(context);
		container.addView(topLayout, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		coverImage = new ImageView(context);
		coverImage.setImageDrawable(ImageAssets.getDrawable(context, 15));
		coverImage.setScaleType(ScaleType.FIT_XY);
		// Fixed 60dp square; FIT_XY stretches whatever cover is set to exactly that box, ignoring
		// its aspect ratio.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DownloadUtils.dpToPx(context, 60), DownloadUtils.dpToPx(context, 60));
		lp.leftMargin = DownloadUtils.dpToPx(context, 10);
		lp.rightMargin = DownloadUtils.dpToPx(context, 5);
		lp.gravity = Gravity.CENTER_VERTICAL;
		topLayout.addView(coverImage, lp);

		// =======================
		// name, subtitle, size, rating
		// =======================

		LinearLayout line = new LinearLayout(context);
		line.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams line_p = new LinearLayout.LayoutParams(0,
				LayoutParams.WRAP_CONTENT);
		// Zero width plus weight 1 lets the text column take all the width left beside the cover.
		line_p.weight = 1.0f;
		line_p.leftMargin = DownloadUtils.dpToPx(context, 5);
		line_p.gravity = Gravity.CENTER_VERTICAL;

		topLayout.addView(line, line_p);

		LinearLayout.LayoutParams nameRowParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		nameRowParams.leftMargin = DownloadUtils.dpToPx(context, 5);
		nameRowParams.topMargin = DownloadUtils.dpToPx(context, 5);

		// Three stacked rows: the name, then the subtitle with the size beside it, then the stars.
		LinearLayout nameRow = new LinearLayout(context);
		LinearLayout subtitleRow = new LinearLayout(context);
		LinearLayout ratingRow = new LinearLayout(context);

		line.addView(nameRow, nameRowParams);

		LinearLayout.LayoutParams subtitleRowParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		subtitleRowParams.leftMargin = DownloadUtils.dpToPx(context, 5);
		subtitleRowParams.topMargin = subtitleRowParams.bottomMargin = DownloadUtils.dpToPx(context, 5);

		line.addView(subtitleRow, subtitleRowParams);

		LinearLayout.LayoutParams ratingRowParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ratingRowParams.leftMargin = DownloadUtils.dpToPx(context, 5);
		ratingRowParams.bottomMargin = DownloadUtils.dpToPx(context, 5);

		line.addView(ratingRow, ratingRowParams);

		// One params object is shared by the name, subtitle, size and rating views, so changing it
		// later would affect all four.
		LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		itemParams.gravity = Gravity.LEFT;

		nameView = new TextView(context);
		
		nameView.setText(ResourceStrings.getString(61));
		
		nameView.setTextSize(18);
		nameView.setTextColor(Color.BLACK);

		nameView.setSingleLine();
		nameView.setEllipsize(TruncateAt.END);
		
		nameView.setMinEms(7);
		nameRow.addView(nameView, itemParams);

		subtitleView = new TextView(context);
		subtitleView.setTextSize(14);
		subtitleView.setTextColor(Color.rgb(116, 119, 120));
		subtitleView.setSingleLine();
		subtitleView.setEllipsize(TruncateAt.END);

		subtitleRow.addView(subtitleView, itemParams);

		sizeView = new TextView(context);
		sizeView.setTextSize(15);
		sizeView.setTextColor(Color.rgb(116, 119, 120));

		// Left padding keeps the size apart from the subtitle that shares its row.
		sizeView.setPadding(DownloadUtils.dpToPx(context, 7), 0, 0, 0);

		sizeView.setSingleLine();
		sizeView.setEllipsize(TruncateAt.END);
		subtitleRow.addView(sizeView, itemParams);

		ratingBar = new StarRatingView(context);
		setRating(5.5f);

		ratingRow.addView(ratingBar, itemParams);
		
		// =======================
		// 3 line end
		// =======================

		ScrollView scrollView = new ScrollView(context);
		// Weight 1 makes the scroll area absorb all the height left between the top rows and the
		// footer, which keeps the footer pinned to the bottom while content scrolls.
		container.addView(scrollView, new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1.0f));

		// =======================
		// scroll container
		// =======================

		LinearLayout scrollContainer = new LinearLayout(context);
		scrollContainer.setOrientation(LinearLayout.VERTICAL);
		scrollContainer.setPadding(DownloadUtils.dpToPx(context, 8), DownloadUtils.dpToPx(context, 2), DownloadUtils.dpToPx(context, 8), DownloadUtils.dpToPx(context, 6));
		scrollView.addView(scrollContainer, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		LinearLayout imageLayout = new LinearLayout(context);


		scrollContainer.addView(imageLayout, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		gallery = new PreviewGallery(context);
		gallery.setBackgroundColor(Color.rgb(236, 236, 236));
		// Padding and spacing here are raw pixels, not passed through dpToPx, so they do not scale
		// with screen density.
		gallery.setPadding(0, 20, 0, 40);
		gallery.setSpacing(10);
		gallery.setUnselectedAlpha(1.1f);

		Bitmap selected = ImageAssets.getBitmap(context, 10);
		Bitmap unselected = ImageAssets.getBitmap(context, 11);
		// Both dot bitmaps are stamped at 240 dpi and the same objects are handed to detailGallery
		// below, so any later change to them affects both galleries.
		selected.setDensity(240);
		unselected.setDensity(240);
		gallery.setDotBitmaps(selected, unselected);

		// the gallery itself is not added to the layout
		LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		imageParams.topMargin = DownloadUtils.dpToPx(context, 8);

		// =======================
		// thumbnail
		// =======================

		thumbnailStrip = new ThumbnailStrip(context);
		imageParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		imageParams.topMargin = DownloadUtils.dpToPx(context, 4);
		imageLayout.addView(thumbnailStrip, imageParams);
		// Thumbnail picks come back to onItemSelected, which opens the overlay gallery at that
		// position.
		thumbnailStrip.setListener(this);

		// =======================
		// description box
		// =======================

		LinearLayout line_layout2 = new LinearLayout(context);
		line_layout2.setOrientation(LinearLayout.HORIZONTAL);
		line_layout2.setBackgroundColor(Color.WHITE);
		LinearLayout.LayoutParams line_p2 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		line_p2.topMargin = line_p2.bottomMargin = DownloadUtils.dpToPx(context, 10);
		line_p2.leftMargin = DownloadUtils.dpToPx(context, 7);
		line_p2.rightMargin = DownloadUtils.dpToPx(context, 7);
		scrollContainer.addView(line_layout2, line_p2);

		LinearLayout line_left2 = new LinearLayout(context);
		line_left2.setBackgroundColor(Color.argb(136, 136, 136, 136));
		// addView(view, width, height) takes pixels here, so the strip is exactly 1px wide and as
		// tall as the row.
		line_layout2.addView(line_left2, 1, LayoutParams.FILL_PARENT);

		LinearLayout line_containter2 = new LinearLayout(context);
		line_containter2.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams line_container_param2 = new LinearLayout.LayoutParams(
				0, LayoutParams.WRAP_CONTENT);
		line_container_param2.weight = 1.0f;
		line_layout2.addView(line_containter2, line_container_param2);

		LinearLayout line_right2 = new LinearLayout(context);
		line_right2.setBackgroundColor(Color.argb(136, 136, 136, 136));
		line_layout2.addView(line_right2, 1, LayoutParams.FILL_PARENT);

		LinearLayout line_above2 = new LinearLayout(context);
		line_above2.setBackgroundColor(Color.argb(136, 136, 136, 136));
		line_containter2.addView(line_above2, LayoutParams.FILL_PARENT, 1);

		LinearLayout descHeader = new LinearLayout(context);
		LinearLayout.LayoutParams descHeaderParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		descHeaderParams.topMargin = descHeaderParams.bottomMargin = DownloadUtils.dpToPx(context, 2);
		line_containter2.addView(descHeader, descHeaderParams);

		TextView descTitle = new TextView(context);
		descTitle.setText(ResourceStrings.getString(64));
		descTitle.setTextColor(Color.BLACK);
		descTitle.setTextSize(18);
		descTitle.setPadding(DownloadUtils.dpToPx(context, 15), 0, 0, 0);
		descHeader.addView(descTitle);

		LinearLayout line_desc2 = new LinearLayout(context);
		line_desc2.setBackgroundColor(Color.rgb(198, 198, 198));
		LinearLayout.LayoutParams line_desc_p2 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 2);
		line_desc_p2.leftMargin = line_desc_p2.rightMargin = DownloadUtils.dpToPx(context, 15);
		line_containter2.addView(line_desc2, line_desc_p2);

		descriptionView = new TextView(context);
		// The description starts capped at five lines.
		descriptionView.setMaxLines(5);
		descriptionView.setTextSize(15);
		descriptionView.setTextColor(Color.BLACK);
		descriptionView.setPadding(DownloadUtils.dpToPx(context, 15), DownloadUtils.dpToPx(context, 5), DownloadUtils.dpToPx(context, 10),
				DownloadUtils.dpToPx(context, 5));

		descriptionView
				.setLineSpacing(DownloadUtils.dpToPx(context, 5), 1.0f);

		line_containter2.addView(descriptionView);

		expandButton = new ImageView(context);
		expandButton.setImageDrawable(ImageAssets.getDrawable(context,
				1));
		LinearLayout.LayoutParams exp_p2 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		exp_p2.rightMargin = DownloadUtils.dpToPx(context, 15);
		exp_p2.bottomMargin = DownloadUtils.dpToPx(context, 7);
		exp_p2.gravity = Gravity.RIGHT;
		line_containter2.addView(expandButton, exp_p2);
		// Both the arrow image and the text itself trigger the shared content listener.
		expandButton.setOnClickListener(contentClickListener);
		descriptionView.setOnClickListener(contentClickListener);

		LinearLayout line_below2 = new LinearLayout(context);
		line_below2.setBackgroundColor(Color.argb(136, 136, 136, 136));
		line_containter2.addView(line_below2, LayoutParams.FILL_PARENT, 1);

		// =======================
		// item grid box
		// =======================
		LinearLayout line_layout5 = new LinearLayout(context);
		line_layout5.setOrientation(LinearLayout.HORIZONTAL);
		line_layout5.setBackgroundColor(Color.WHITE);
		LinearLayout.LayoutParams line_p5 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		line_p5.leftMargin = DownloadUtils.dpToPx(context, 7);
		line_p5.rightMargin = DownloadUtils.dpToPx(context, 7);
		line_p5.bottomMargin = DownloadUtils.dpToPx(context, 10);
		scrollContainer.addView(line_layout5, line_p5);

		LinearLayout line_left5 = new LinearLayout(context);
		line_left5.setBackgroundColor(Color.argb(136, 136, 136, 136));
		line_layout5.addView(line_left5, 1, LayoutParams.FILL_PARENT);

		LinearLayout line_containter5 = new LinearLayout(context);
		line_containter5.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams line_container_param5 = new LinearLayout.LayoutParams(
				0, LayoutParams.WRAP_CONTENT);
		line_container_param5.weight = 1.0f;
		line_layout5.addView(line_containter5, line_container_param5);

		LinearLayout line_right5 = new LinearLayout(context);
		line_right5.setBackgroundColor(Color.argb(136, 136, 136, 136));
		line_layout5.addView(line_right5, 1, LayoutParams.FILL_PARENT);

		LinearLayout line_above5 = new LinearLayout(context);
		line_above5.setBackgroundColor(Color.argb(136, 136, 136, 136));
		line_containter5.addView(line_above5, LayoutParams.FILL_PARENT, 1);

		FrameLayout itemsHeader = new FrameLayout(context);
		LinearLayout.LayoutParams itemsHeaderParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		itemsHeaderParams.topMargin = itemsHeaderParams.bottomMargin = DownloadUtils.dpToPx(context, 7);
		itemsHeaderParams.leftMargin = itemsHeaderParams.rightMargin = DownloadUtils.dpToPx(context, 15);

		line_containter5.addView(itemsHeader, itemsHeaderParams);



		TextView itemsTitle = new TextView(context);
		itemsTitle.setText(ResourceStrings.getString(65));
		itemsTitle.setTextColor(Color.BLACK);
		itemsTitle.setTextSize(18);

		FrameLayout.LayoutParams itemsTitleParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		itemsTitleParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		itemsHeader.addView(itemsTitle, itemsTitleParams);


		ImageView reloadButton = new ImageView(context);

		StateListDrawable reloadStates = new StateListDrawable();
		// The pressed state is listed first because StateListDrawable uses the first matching
		// entry, and a pressed button also matches state_enabled.
		reloadStates.addState(new int[]{android.R.attr.state_pressed}, ImageAssets.getDrawable(context, 24));
		reloadStates.addState(new int[]{android.R.attr.state_enabled}, ImageAssets.getDrawable(context, 23));
		reloadButton.setBackgroundDrawable(reloadStates);

		FrameLayout.LayoutParams reloadParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		reloadParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		// Tag 4 lets the caller's click listener tell the reload icon apart from the footer button
		// (tag 1).
		reloadButton.setTag(Integer.valueOf(4));
		reloadButton.setOnClickListener(this);
		itemsHeader.addView(reloadButton, reloadParams);




		LinearLayout line_desc5= new LinearLayout(context);
		line_desc5.setBackgroundColor(Color.rgb(198, 198, 198));
		LinearLayout.LayoutParams line_desc_p5 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 2);
		line_desc_p5.leftMargin = line_desc_p5.rightMargin = DownloadUtils.dpToPx(context, 15);
		line_desc_p5.bottomMargin = DownloadUtils.dpToPx(context, 5);
		line_containter5.addView(line_desc5, line_desc_p5);

		// The grid, loading panel and empty text overlap inside this frame; the constructor,
		// showGrid, showLoading, showEmpty and setItems each leave exactly one of them visible.
		FrameLayout detailFrame = new FrameLayout(context);

		LinearLayout.LayoutParams frameLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		frameLayoutParams.bottomMargin = DownloadUtils.dpToPx(context, 5);
		line_containter5.addView(detailFrame, frameLayoutParams);



		gridView = new FixedHeightGridView(context);

		FrameLayout.LayoutParams iconLayoutParameters = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, 1);
		iconLayoutParameters.gravity = Gravity.CENTER_VERTICAL;
		// Four columns.
		gridView.setNumColumns(4);

		gridView.setVerticalSpacing(0);
		// Negative spacing pulls neighbouring columns one pixel closer together.
		gridView.setHorizontalSpacing(-1);
		gridView.setOnItemClickListener(this);
		// The grid stays hidden until setItems or showGrid reveals it.
		gridView.setVisibility(View.GONE);
		gridView.setFocusable(true);
		gridView.setFocusableInTouchMode(true);

		// A ColorDrawable with no colour is transparent, so tapped cells get no selection
		// highlight.
		gridView.setSelector(new ColorDrawable());

		detailFrame.addView(gridView, iconLayoutParameters);

		loadingLayout = new FrameLayout(context);
		detailFrame.addView(loadingLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

		LinearLayout progressLayout = new LinearLayout(context);
		progressLayout.setOrientation(LinearLayout.VERTICAL);
		progressLayout.setGravity(Gravity.CENTER);
		progressLayout.addView(new ProgressBar(context));
		TextView textView = new TextView(context);
		textView.setText(ResourceStrings.getString(76));
		textView.setTextColor(Color.GRAY);
		textView.setTextSize(15);
		progressLayout.addView(textView);
		FrameLayout.LayoutParams progressParameters = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		progressParameters.gravity = Gravity.CENTER;
		loadingLayout.addView(progressLayout, progressParameters);
		// Initial state: loading visible, grid and empty text gone.
		loadingLayout.setVisibility(View.VISIBLE);

		emptyText = new TextView(context);
		emptyText.setText(ResourceStrings.getString(202));
		emptyText.setVisibility(View.GONE);
		emptyText.setTextSize(18);
		emptyText.setTextColor(Color.BLACK);
		emptyText.setGravity(Gravity.CENTER);
		FrameLayout.LayoutParams emptyTextLayoutParameters = new FrameLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		emptyTextLayoutParameters.bottomMargin = emptyTextLayoutParameters.topMargin = DownloadUtils.dpToPx(context, 10);

		detailFrame.addView(emptyText, emptyTextLayoutParameters);

		LinearLayout line_above55 = new LinearLayout(context);
		line_above55.setBackgroundColor(Color.argb(136, 136, 136, 136));
		line_containter5.addView(line_above55, LayoutParams.FILL_PARENT, 1);

		// ================================================
		// footer button
		// ================================================

		FrameLayout footer = new FrameLayout(context);
		footer.setBackgroundColor(Color.WHITE);
		LinearLayout.LayoutParams footerParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		footerParams.gravity = Gravity.BOTTOM;
		container.addView(footer, footerParams);





		LinearLayout notificationLayout=new LinearLayout(context);
		notificationLayout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout divLayout = new LinearLayout(context);
		divLayout.setOrientation(LinearLayout.VERTICAL);
		notificationLayout.addView(divLayout);


		LinearLayout divLayout2 = new LinearLayout(context);
		divLayout2.setBackgroundColor(Color.rgb(198, 198, 198));

		divLayout.addView(divLayout2, LayoutParams.FILL_PARENT, 2);


		FrameLayout.LayoutParams footerContentParams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		footerContentParams.gravity = Gravity.CENTER;
		footer.addView(notificationLayout, footerContentParams);



		// This LinearLayout acts as the download button: it has nine-patch state backgrounds,
		// carries tag 1 and sends clicks to onClick, and it holds the icon and the labelText that
		// setLabel changes.
		LinearLayout downloadButton = new LinearLayout(context);
		downloadButton.setGravity(Gravity.CENTER);
		StateListDrawable downloadStates = new StateListDrawable();
		downloadStates.addState(new int[] {android.R.attr.state_pressed}, ImageAssets.getNinePatch(context, 14));
		downloadStates.addState(new int[] {android.R.attr.state_enabled}, ImageAssets.getNinePatch(context, 13));
		downloadButton.setBackgroundDrawable(downloadStates);
		downloadButton.setTag(Integer.valueOf(1));
		downloadButton.setOnClickListener(this);

		LinearLayout.LayoutParams downloadParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Weight 1 lets the button stretch across the footer row.
		downloadParams.weight = 1.0f;
		downloadParams.bottomMargin = downloadParams.topMargin = DownloadUtils.dpToPx(context, 6);
		downloadParams.gravity = Gravity.CENTER;

		divLayout.addView(downloadButton, downloadParams);



		iconView = new ImageView(context);
		iconView.setBackgroundDrawable(ImageAssets.getDrawable(context, 2));
		LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		iconParams.rightMargin = DownloadUtils.dpToPx(context, 5);
		iconParams.leftMargin = DownloadUtils.dpToPx(context, 30);
		downloadButton.addView(iconView, iconParams);

		labelText = new TextView(context);
		labelText.setText(ResourceStrings.getString(66));
		labelText.setTextColor(Color.WHITE);
		labelText.setTextSize(20);
		LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		labelParams.rightMargin = DownloadUtils.dpToPx(context, 30);
		labelParams.bottomMargin = labelParams.topMargin = DownloadUtils.dpToPx(context, 5);
		downloadButton.addView(labelText, labelParams);



		// detail gallery ( full view )

		detailGallery = new PreviewGallery(context, -1);
		detailGallery.setSpacing(10);
		detailGallery.setUnselectedAlpha(1.1f);
		detailGallery.setBackgroundColor(0xd0000000);
		detailGallery.setPadding(0, 10, 0, 20);
		detailGallery.setDotBitmaps(selected, unselected);
		RelativeLayout.LayoutParams galleryParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		galleryParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
		galleryParams.addRule(ALIGN_PARENT_BOTTOM, 0);
		// Added after container, so when it is visible it covers the entire screen.
		this.addView(detailGallery, galleryParams);
		detailGallery.setVisibility(View.GONE);
		detailGallery.setFadingEdgeLength(0);

		// Taps in the overlay close it and sync the inline gallery; taps in the inline gallery go
		// to a separate listener.
		detailGallery.setOnItemClickListener(new ItemSelectListener(this));
		gallery.setOnItemClickListener(new ListItemClickListener(this));

		// Both galleries start with two placeholder images until setImages or setImage supplies
		// real ones.
		showPlaceholders(2);

	}

	/**
	 * Treats the value as kilobytes: above 1024 it divides by 1024 and truncates to two decimals,
	 * so 1500 gives 1.46484 → 146 → "1.46M" and 2560 gives "2.5M". At 1024 or below it rounds up,
	 * so 1024 gives "1024K" and 0.3 gives "1K".
	 */
	private String formatSize(float fsize) {

		String size_text;
		if (fsize > 1024) {
			size_text = ((int) (fsize/1024.0f*100)/100.0f)+"M";
		}
		else {
			int isize = (int)(Math.ceil(fsize));
			size_text = isize +"K";
		}

		return size_text;

	}

	public static String toFullWidth(String str){
	    char[] chars = str.toCharArray();
	    for(int i = 0;i < chars.length;i++){
	        if(chars[i] == ' '){
	            chars[i] = '\u3000';
	        }else if(chars[i] == '\u3000'){
	            continue;
	        }
	    }
	    return new String(chars);
	}

	// the argument is ignored; the rating always shows the full value
	public void setRating(float r) {
		ratingBar.setRating(10.0f);
	}

	/**
	 * The int is widened to float for formatSize, so 2048 shows as "2.0M".
	 */
	public void setSize(int size) {
		sizeView.setText(formatSize(size));

	}

	/**
	 * Replaces the placeholder cover set in the constructor; FIT_XY stretches the new bitmap to
	 * the 60dp box.
	 */
	public void setCover(Bitmap image) {
		Drawable coverImageDrawable = ImageAssets.toDrawable(this.getContext(), image);
		coverImage.setImageDrawable(coverImageDrawable);
	}

	/**
	 * Replaces a single image at index in the thumbnail strip and the overlay gallery; the inline
	 * gallery is not touched, and a null bitmap is ignored entirely.
	 */
	public void setImage(Bitmap image, int index) {
		if (image == null) {
			return;
		}
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		Display display  = windowManager.getDefaultDisplay();
		display.getMetrics(metrics);
		// The bitmap is stamped at 1.25 times the screen density, e.g. 240 dpi becomes 300, so
		// density-aware drawing scales it to 240/300 = 0.8 of its pixel size.
		image.setDensity((int) (metrics.densityDpi / 0.8f));
		
		thumbnailStrip.setItemBackground(image, index);
		detailGallery.setImageAt(image, index);
	}

	public void setClickListener(View.OnClickListener listener) {
		this.clickListener = listener;
	}

	public void setItemClickListener(AdapterView.OnItemClickListener listener) {
		this.itemClickListener = listener;
	}

	public void setName(String n) {
		// Prepends the same resource string that the constructor shows on its own before any name
		// is set.
		nameView.setText(ResourceStrings.getString(61)+ n);
	}

	/**
	 * Every element must be a non-null Bitmap, or the cast or setDensity throws; each is stamped
	 * at 1.25 times the screen density, as in setImage, and the same list then goes to both the
	 * overlay gallery and the thumbnail strip.
	 */
	public void setImages(List images) {
		for (Object obj : images) {
			Bitmap image = (Bitmap) obj;
			DisplayMetrics metrics = new DisplayMetrics();
			WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
			Display display  = windowManager.getDefaultDisplay();
			display.getMetrics(metrics);
			image.setDensity((int) (metrics.densityDpi / 0.8f));
		}
		detailGallery.setImages(images);
		thumbnailStrip.setThumbnails(images);

	}

	/**
	 * Returns true only when the overlay was showing and has now been hidden, so a caller can tell
	 * whether anything was closed; it also makes container visible.
	 */
	public boolean hideDetail() {

		if (detailGallery.getVisibility() == View.VISIBLE) {
			detailGallery.setVisibility(View.GONE);
			container.setVisibility(View.VISIBLE);
			return true;
		}

		return false;

	}

	/**
	 * Reveals the grid without touching its adapter, unlike setItems.
	 */
	public void showGrid() {
		gridView.setVisibility(VISIBLE);
		loadingLayout.setVisibility(GONE);
		emptyText.setVisibility(GONE);

	}

	/**
	 * Fills a list with total references to one shared placeholder bitmap; a total of 0 hands both
	 * galleries an empty list.
	 */
	public void showPlaceholders(int total) {
		Bitmap placeholder = ImageAssets.getBitmap(getContext(), 12);
		
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		Display display  = windowManager.getDefaultDisplay();
		display.getMetrics(metrics);
		// setImages stamps the density again with the same value, so each placeholder ends up at
		// 1.25 times the screen density.
		placeholder.setDensity((int) (metrics.densityDpi / 0.8f));
		List list = new ArrayList(total);
		for (int i = 0; i < total; i++) {

				list.add(placeholder);
		}
		setImages(list);

	}

	public void setTitle(String t) {
		titleView.setText(t);
	}

	@SuppressWarnings("unchecked")
	public void setItems(List items) {
		// Each call builds a new adapter that replaces the previous one, and refresh only ever
		// reaches the latest adapter.
		adapter = new ResourceAdapter(context, items);
		gridView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// Drops the focusability set in the constructor once items are shown.
		gridView.setFocusable(false);
		gridView.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.GONE);
		emptyText.setVisibility(View.GONE);

	}

	public void showLoading() {
		// INVISIBLE rather than GONE keeps the grid measured, so detailFrame holds its height
		// while the loading panel shows over it.
		gridView.setVisibility(INVISIBLE);
		loadingLayout.setVisibility(View.VISIBLE);
		emptyText.setVisibility(View.GONE);
		
	}

	/**
	 * Clicks from the footer button (tag 1) and the reload icon (tag 4) are forwarded here. A
	 * receiver can tell them apart by the view's Integer tag. Without a listener set, the click is
	 * dropped.
	 */
	public void onClick(View v) {
		if (this.clickListener != null) {
			clickListener.onClick(v);
		}

	}

	/**
	 * Only grid taps arrive here; the two galleries have their own item listeners.
	 */
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		if (this.itemClickListener != null) {
			itemClickListener.onItemClick(parent, view, position, id);
		}
	}

	@Override
	public void onItemSelected(int position) {
		
		detailGallery.setVisibility(View.VISIBLE);

		detailGallery.setSelection(position);
	
	}

	public void setDescription(String description) {
		// Spaces are widened by toFullWidth before display; a null description throws there.
		String des = toFullWidth(description);
		descriptionView.setText(des);
	}

	/**
	 * Hides both the grid and the loading panel and shows only the empty message.
	 */
	public void showEmpty() {
		gridView.setVisibility(GONE);
		loadingLayout.setVisibility(GONE);
		emptyText.setVisibility(VISIBLE);
	}

	/**
	 * Does nothing until setItems has created an adapter.
	 */
	public void refresh() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

	}

	public void setSubtitle(String subtitle) {
		subtitleView.setText(subtitle);
	}

	public void setLabel(String text) {
		// Changes the text inside the footer button, next to its icon.
		labelText.setText(text);
	}



}
