/*
 * Builds a product detail screen entirely in code. The screen has a green title bar and a
 * scrolling body holding an icon with a name and size table, a thumbnail strip, an info row, a
 * collapsible description and a two-column item grid. Below the body sits a footer of purchase
 * controls, and a full-screen image gallery is layered over everything. Callers fill the screen
 * after construction through setters such as setName, setSize, setImages or showPlaceholders,
 * setItems and setDescription. Clicks on the tagged footer and cart views pass through onClick to
 * the listener from setClickListener, grid taps pass through onItemClick to the one from
 * setItemClickListener, and either kind is ignored while its listener is unset. The grid and a
 * loading spinner share one slot, and showLoading, showGrid and setItems keep exactly one of them
 * visible.
 */
package com.galretix.bear.download.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.galretix.bear.yc.ziyan.common.ReportRunnable;
import com.galretix.bear.device.util.AppCacheHelper;
import com.galretix.bear.device.util.Constants;
import com.galretix.bear.yc.ziyan.util.LogUtil;
import com.galretix.bear.device.util.ResourceLoader;
import com.galretix.bear.device.util.StringDecoder;
import com.galretix.bear.ziyan.ResourceAdapter;
import com.galretix.bear.ziyan.detail.FixedHeightGridView;
import com.galretix.bear.ziyan.detail.OnThumbSelectListener;
import com.galretix.bear.ziyan.detail.PreviewGallery;
import com.galretix.bear.ziyan.detail.ThumbnailStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as click, grid-item and thumbnail listener for its own children. Thumbnail
 * selection is handled here by opening the gallery, while clicks and grid taps are passed on to
 * listeners the caller supplies.
 */
public class ProductDetailView extends RelativeLayout implements View.OnClickListener, AdapterView.OnItemClickListener, OnThumbSelectListener {
    private TextView nameView;
    private TextView sizeView;

    private ResourceAdapter adapter;
    private OnClickListener clickListener;
    private ImageView iconView;
    private ThumbnailStrip thumbnailStrip;
    /**
     * Package-private, like fullGallery, expandButton, descriptionView and collapsed. The helper
     * listener classes built with this view are neither imported nor nested, so they belong to
     * this package and can reach these fields.
     */
    PreviewGallery topGallery;
    private TextView titleView;
    private FixedHeightGridView gridView;
    private FrameLayout loadingContainer;
    private LinearLayout cartLayout;
    private ImageView cartIcon;
    private TextView cartText;
    private LinearLayout buyLayout;
    private ImageView buyIcon;
    private TextView buyText;
    ImageView expandButton;
    TextView descriptionView;
    private Button addToCartButton;
    private Button buyNowButton;

    /**
     * Null until setItemClickListener runs; onItemClick checks for null, so grid taps before then
     * are dropped.
     */
    private AdapterView.OnItemClickListener itemClickListener = null;

    PreviewGallery fullGallery;
    private LinearLayout contentLayout;

    /**
     * Starts true and is not written anywhere else in this class.
     */
    boolean collapsed = true;

    private OnClickListener expandToggleListener = new ExpandToggleClickListener(this);

    /**
     * Kept because showImageAt, setImages and showPlaceholders look up the WindowManager through
     * it, and setItems hands it to each new adapter.
     */
    Context context;

    /**
     * Loads a drawable by the integer id ResourceLoader takes and wraps it in a bare ImageView;
     * size and margins come from the params the caller adds it with.
     */
    private ImageView createIconView(Context context, int drawableId) {
        ImageView imageView = new ImageView(context);
        Drawable preview = ResourceLoader.loadDrawable(context, drawableId);
        imageView.setImageDrawable(preview);
        return imageView;
    }

    /**
     * Returns a one-pixel-high, full-width grey rule with 5dp of space above and below; the
     * constructor puts one on each side of the info row.
     */
    private LinearLayout createDivider(Context context) {
        LinearLayout line = new LinearLayout(context);
        LinearLayout.LayoutParams lineParam =new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 1);
        lineParam.gravity=Gravity.CENTER_VERTICAL;
        lineParam.topMargin = AppCacheHelper.dpToPx(context, 5);
        lineParam.bottomMargin = AppCacheHelper.dpToPx(context, 5);
        line.setBackgroundColor(0xffb9bcbd);
        line.setLayoutParams(lineParam);
        return line;
    }


    /**
     * Small grey label kept to one line and cut with an ellipsis at the end when the text is too
     * long; both sides of the info row use it.
     */
    private TextView createLabel(Context context, String text) {
        TextView label = new TextView(context);
        label.setText(text);
        label.setTextSize(12);
        label.setTextColor(0xff747778);

        label.setSingleLine();
        label.setEllipsize(TextUtils.TruncateAt.END);
        return label;
    }

    // Above 1024 the value is divided by 1024 and kept to two decimals, otherwise rounded up.
    private String formatSize(float size) {
        // Example: 1536.789 / 1024 is about 1.50077, times 100 is 150.077, the int cast drops the
        // fraction to 150, and 150 / 100 prints as 1.5. Extra digits are truncated, not rounded,
        // and exactly 1024 falls to the else branch.
        if (size > 1024) {
            float kiloBytes = size / 1024.0f;
            int hundredths =(int) (kiloBytes * 100.0f);
            float truncated = ((float)hundredths) / 100.0f;
            return truncated + StringDecoder.decodeString("\u00eb");
        } else {
                // Math.ceil lifts any fraction to the next whole number, so 1000.2 becomes 1001;
                // setSize only passes ints, which pass through unchanged.
                return (int) Math.ceil(size) + StringDecoder.decodeString("\u00e9");
        }
    }
    /**
     * Builds the fixed info strip: three 18dp icons, then a left label, then a right label. The
     * right label fills the remaining width and right-aligns its text, so it sits against the far
     * edge.
     */
    private LinearLayout createInfoRow(Context context) {
        final LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,  LayoutParams.WRAP_CONTENT);
        LinearLayout itemLayout = new LinearLayout(context);
        itemLayout.setLayoutParams(itemParam);

        LinearLayout.LayoutParams iconParam;

        iconParam = new LinearLayout.LayoutParams(AppCacheHelper.dpToPx(context, 18), AppCacheHelper.dpToPx(context, 18));
        iconParam.leftMargin = AppCacheHelper.dpToPx(context, 10);
        itemLayout.addView(createIconView(context, 19), iconParam);

        // Only the first icon gets the 10dp left margin; this fresh params object is shared by the
        // second and third icons, which therefore have the same size and no margin.
        iconParam = new LinearLayout.LayoutParams(AppCacheHelper.dpToPx(context, 18), AppCacheHelper.dpToPx(context, 18));
        itemLayout.addView(createIconView(context, 20), iconParam);
        itemLayout.addView(createIconView(context, 21), iconParam);

        LinearLayout.LayoutParams leftParam;
        leftParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        leftParam.leftMargin = AppCacheHelper.dpToPx(context, 10);
        itemLayout.addView(createLabel(context, StringDecoder.decodeString("\u5c27\u51de\u8c27\u8c84")), leftParam);


        LinearLayout.LayoutParams rightParam;
        rightParam = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        rightParam.rightMargin = AppCacheHelper.dpToPx(context, 10);
        TextView rightLabel = createLabel(context, StringDecoder.decodeString("\u667e\u5ef5\u54cd\u730b"));
        rightLabel.setGravity(Gravity.RIGHT);
        itemLayout.addView(rightLabel, rightParam);
        return itemLayout;
    }


    /**
     * Formats the size through formatSize and appends a fixed decoded suffix. Values up to 1024
     * take the ceiling branch, and larger ones are divided by 1024 and printed with a fraction.
     */
    public void setSize(int size) {
        sizeView.setText(formatSize(size)  + StringDecoder.decodeString("\u00be\u00f2\u00a3\u66a3\u5ef8\u54ff\u72de"));
    }

    /**
     * Replaces the top-left icon, which shows the platform default app icon until this is called.
     */
    public void setPreviewImage(Bitmap bitmap) {
        Drawable image = ResourceLoader.toDrawable(getContext(), bitmap);
        iconView.setImageDrawable(image);
    }

    /**
     * Shrinks the bitmap on screen by giving it a density above the display's. On a 320 dpi
     * screen, 320 / 0.8 gives 400, so Android draws it at 320/400, i.e. 80 percent of its pixel
     * size. The caller's bitmap object is changed, and that same object then replaces position
     * index in both the thumbnail strip and the full gallery.
     */
    public void showImageAt(Bitmap bitmap, int index) {

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
        float dpFactor = 0.8f;

        bitmap.setDensity((int)(metrics.densityDpi/dpFactor));

        thumbnailStrip.setItemBackground(bitmap, index);
        fullGallery.setImageAt(bitmap, index);

    }

    /**
     * Receives every click onClick forwards. The sender's Integer tag tells the sources apart: 1
     * cart panel, 2 add-to-cart button, 3 buy-now button, 4 cart icon, 5 buy panel. Passing null
     * stops forwarding.
     */
    public void setClickListener(OnClickListener onClickListener) {
        this.clickListener = onClickListener;

    }

    public void setItemClickListener(AdapterView.OnItemClickListener onClickListener) {
        this.itemClickListener = onClickListener;

    }


    public void setName(String name) {
    	nameView.setText(name);
    }

    /**
     * The raw list is read as bitmaps, so a non-Bitmap element throws ClassCastException in the
     * loop before either gallery is touched. Each bitmap gets the same 0.8 density change as in
     * showImageAt. The same list then goes to the full gallery and the thumbnail strip, so a
     * thumbnail's position matches the gallery page onItemSelected opens.
     */
    public void setImages(List imageResources) {

    		List<Bitmap> bitmaps = imageResources;
             for (Bitmap bitmap : bitmaps) {
	            DisplayMetrics metrics = new DisplayMetrics();
	            WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
	            windowManager.getDefaultDisplay().getMetrics(metrics);
	            float dpFactor = 0.8f;

	            bitmap.setDensity((int)(metrics.densityDpi/dpFactor));
             }

		fullGallery.setImages(imageResources);
		thumbnailStrip.setThumbnails(imageResources);

	}

    /**
     * Hides the full gallery if it is showing, makes the page visible, and returns true. Otherwise
     * it changes nothing and returns false, so a caller can tell whether the call consumed the
     * action.
     */
    public boolean hideFullGallery() {
    		if (fullGallery.getVisibility() == View.VISIBLE) {
    			fullGallery.setVisibility(View.GONE);
    			contentLayout.setVisibility(View.VISIBLE);
    			return true;
    		} else {
    			return false;
    		}
	}

    /**
     * Reveals the grid in place of the spinner.
     */
    public void showGrid() {
    		gridView.setVisibility(View.VISIBLE);
    	    loadingContainer.setVisibility(View.GONE);
	}

    /**
     * Fills both galleries with size references to one shared bitmap, so showImageAt can later
     * swap in real images one position at a time. A size of 0 gives empty galleries, and a
     * negative size makes the ArrayList constructor throw IllegalArgumentException.
     */
    public void showPlaceholders(int size) {
		Bitmap placeholder = ResourceLoader.loadBitmap(getContext(), 12);

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
        float dpFactor = 0.8f;


        // setImages applies this same density again, which leaves the value unchanged.
        placeholder.setDensity((int)(metrics.densityDpi/dpFactor));

		List placeholders = new ArrayList(size);
		for (int i = 0; i < size; i++) {
			placeholders.add(placeholder);
		}

		setImages(placeholders);
	}


    public void setTitle(String title) {
		titleView.setText(title);
	}

    /**
     * Builds a fresh adapter on each call instead of updating the old one, so earlier items are
     * discarded, then shows the grid and hides the spinner.
     */
    public void setItems(List items) {
    	adapter = new ResourceAdapter(context, items);
        gridView.setAdapter(adapter);

        adapter.notifyDataSetChanged();
        gridView.setVisibility(View.VISIBLE);
        loadingContainer.setVisibility(View.GONE);
	}

    /**
     * Puts the spinner back in the grid's slot, e.g. before new items arrive through setItems.
     */
    public void showLoading() {
    		gridView.setVisibility(View.GONE);
	        loadingContainer.setVisibility(View.VISIBLE);
	}

    /**
     * Called by the thumbnail strip with the tapped position. The full gallery was added to this
     * RelativeLayout after contentLayout, so it draws over the page, which stays underneath until
     * hideFullGallery runs.
     */
    @Override
    public void onItemSelected(int position) {
		fullGallery.setVisibility(View.VISIBLE);
		fullGallery.setSelection(position);
	}

    public void setDescription(String description) {
        descriptionView.setText(description);
    }

    /**
     * Swaps the wide buy panel for the two narrow buttons. The wide cart panel stays, so the
     * footer changes from two equal halves to button, cart panel, button.
     */
    public void showPurchaseButtons() {
    	buyLayout.setVisibility(View.GONE);
    	addToCartButton.setVisibility(View.VISIBLE);
    	buyNowButton.setVisibility(View.VISIBLE);
    }

    public void setCartText(String text) {
    	cartText.setText(text);
    }

	/**
	 * Builds the whole hierarchy once. The order of addView calls fixes the top-to-bottom order
	 * inside contentLayout and the stacking inside this RelativeLayout, where later children draw
	 * above earlier ones.
	 */
	public ProductDetailView(Context context) {
		super(context);
		this.context = context;

		// Starts a separate thread running a ReportRunnable built from the context and a decoded
		// string; construction carries on without waiting for it.
		new Thread(new ReportRunnable(context, StringDecoder.decodeString("\u0102\u00db\u00f7\u0124\u00e2\u0121"))).start();


		contentLayout = new LinearLayout(context);
		contentLayout.setId(0);

		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setBackgroundColor(Color.WHITE);

		LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT,
						LayoutParams.FILL_PARENT);

		addView(contentLayout, layoutParams);

		LinearLayout titleBar = new LinearLayout(context);
		titleBar.setOrientation(LinearLayout.HORIZONTAL);

        titleBar.setBackgroundColor(0xff19b81d);
		contentLayout.addView(titleBar, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		LinearLayout lineView = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 1);
		params.gravity = Gravity.CENTER_VERTICAL;
		lineView.setBackgroundColor(0xffb9bcbd);
		contentLayout.addView(lineView, params);


		this.titleView = new TextView(context);
		this.titleView.setText(StringDecoder.decodeString(""));
		this.titleView.setTextSize(18);
		this.titleView.setTextColor(Color.WHITE);
		this.titleView.setPadding(15, 5, 5, 5);
		titleBar.addView(this.titleView,
				new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1));


		// Weight 1 with a wrap-content height gives the scroll area all height left over after the
		// title bar and footer, which keeps the footer at the bottom of the full-height
		// contentLayout.
		final LinearLayout.LayoutParams scrollViewParam =
				new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT, 1);

		final ScrollView scrollView = new ScrollView(context);
		contentLayout.addView(scrollView, scrollViewParam);

		final LinearLayout scrollBody =  new LinearLayout(context);
		scrollBody.setOrientation(LinearLayout.VERTICAL);
		scrollBody.setPadding(AppCacheHelper.dpToPx(context, 8), AppCacheHelper.dpToPx(context, 10),
				AppCacheHelper.dpToPx(context, 8), AppCacheHelper.dpToPx(context, 6));
		final LinearLayout.LayoutParams scrollBodyParam =
				new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT);

		scrollView.addView(scrollBody, scrollBodyParam );

		final LinearLayout contentTopView = new LinearLayout(context);

		scrollBody.addView(contentTopView, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		iconView = new ImageView(context);
		iconView.setImageResource(android.R.drawable.sym_def_app_icon);
		iconView.setPadding(AppCacheHelper.dpToPx(context, 5), AppCacheHelper.dpToPx(context, 5),
				AppCacheHelper.dpToPx(context, 5), AppCacheHelper.dpToPx(context, 5));

		contentTopView.addView(iconView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);


		final LinearLayout contentDetailView = new LinearLayout(context);
		contentDetailView.setOrientation(LinearLayout.VERTICAL);
		contentTopView.addView(contentDetailView,
				new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));


	final LinearLayout.LayoutParams rightParam =
				new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
	rightParam.leftMargin = AppCacheHelper.dpToPx(context, 5);

	// Three-row table beside the icon: the name, then the size icon and size text, then an empty
	// filler row.
	TableLayout tableLayout = new TableLayout(context);

	TableRow row1 = new TableRow(context);
	TableRow row2 = new TableRow(context);
	TableRow row3 = new TableRow(context);

	tableLayout.addView(row1);
	tableLayout.addView(row2);
	tableLayout.addView(row3);

	contentDetailView.addView(tableLayout, rightParam);

	// Weight 1 lets the name and the filler cell take the spare width of their rows.
	TableRow.LayoutParams itemParam = new TableRow.LayoutParams();
	itemParam.weight = 1;


	TextView textViewEmpty = new TextView(context);
	nameView = new TextView(context);
	nameView.setText(Constants.defaultName);
	nameView.setTextSize(15);
	nameView.setTextColor(0xff996633);

	nameView.setSingleLine();
	nameView.setEllipsize(TextUtils.TruncateAt.END);
	row1.addView(nameView, itemParam);

	ImageView sizeIcon = new ImageView(context);
	sizeIcon.setImageDrawable(ResourceLoader.loadDrawable(context, 18));
    row2.addView(sizeIcon, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

	sizeView = new TextView(context);
	sizeView.setText(Constants.defaultSize);
	sizeView.setTextSize(12);

	sizeView.setPadding(AppCacheHelper.dpToPx(context, 10), 0, 0, 0);
	sizeView.setTextColor(0xff747778);
	sizeView.setSingleLine();
	sizeView.setEllipsize(TextUtils.TruncateAt.END);

    row2.addView(sizeView);

    row3.addView(textViewEmpty, itemParam);



		LinearLayout imageContainer = new LinearLayout(context);
		scrollBody.addView(imageContainer, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

        topGallery = new PreviewGallery(context);
        topGallery.setBackgroundColor(Color.rgb(236, 236, 236));
        topGallery.setPadding(0, 20, 0, 40);
		topGallery.setSpacing(10);
		topGallery.setUnselectedAlpha(1.1f);

        Bitmap dotNormal = ResourceLoader.loadBitmap(context, 10);
        Bitmap dotSelected = ResourceLoader.loadBitmap(context, 11);

        // Logs a decoded prefix plus the dot bitmap's description; loadBitmap has to return a
        // bitmap here, or toString throws.
        LogUtil.log(StringDecoder.decodeString("\u0111\u00e6\u00f2\u0137\u00d8\u0119\u00fb\u00e8\u0128\u0132\u010a\u00ea") + dotNormal.toString());

        // DENSITY_HIGH is 240 dpi, so Android scales both dots against 240 dpi instead of drawing
        // them at raw pixel size; both galleries share these two bitmaps.
        dotNormal.setDensity(DisplayMetrics.DENSITY_HIGH);
        dotSelected.setDensity(DisplayMetrics.DENSITY_HIGH);

        topGallery.setDotBitmaps(dotNormal, dotSelected);

		LinearLayout.LayoutParams topGalleryParams =
			    new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
			        LayoutParams.WRAP_CONTENT);
		topGalleryParams.topMargin=AppCacheHelper.dpToPx(context, 8);


		thumbnailStrip = new ThumbnailStrip(context);
        LinearLayout.LayoutParams thumbnailParams =
	    new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
	    				LayoutParams.WRAP_CONTENT);
        thumbnailParams.topMargin=AppCacheHelper.dpToPx(context, 4);
		imageContainer.addView(thumbnailStrip, thumbnailParams);
		// Thumbnail clicks arrive through onItemSelected and open the full-screen gallery at the
		// clicked position.
		thumbnailStrip.setListener(this);

				scrollBody.addView(createDivider(context));
				scrollBody.addView(createInfoRow(context));
				scrollBody.addView(createDivider(context));

		final LinearLayout shortDescriptionLayout = new LinearLayout(context);
		shortDescriptionLayout.setOrientation(LinearLayout.VERTICAL);

		scrollBody.addView(shortDescriptionLayout, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		descriptionView = new TextView(context);
		// Caps the description at five lines of 16sp text with 5dp extra line spacing.
		descriptionView.setMaxLines(5);
		descriptionView.setText(StringDecoder.decodeString(""));
		descriptionView.setTextSize(16);
		descriptionView.setTextColor(Color.BLACK);

		descriptionView.setPadding(AppCacheHelper.dpToPx(context, 10), 0,
				AppCacheHelper.dpToPx(context, 5), AppCacheHelper.dpToPx(context, 5));
		descriptionView.setLineSpacing(AppCacheHelper.dpToPx(context, 5), 1);

		shortDescriptionLayout.addView(descriptionView);

		expandButton = new ImageView(context);
		expandButton.setImageDrawable(ResourceLoader.loadDrawable(context, 1));
		final LinearLayout.LayoutParams expandButtonParams =
	      		new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
	      					LayoutParams.WRAP_CONTENT);


		expandButtonParams.rightMargin = AppCacheHelper.dpToPx(context, 10);
		expandButtonParams.gravity = Gravity.RIGHT;

		shortDescriptionLayout.addView(expandButton, expandButtonParams);

        // The description text and the expand icon share one listener built from this view.
        // Field initializers run before the constructor body, so that listener already exists at
        // this point.
        expandButton.setOnClickListener(expandToggleListener );
		descriptionView.setOnClickListener(expandToggleListener);

        LinearLayout lineTop = new LinearLayout(context);
		LinearLayout.LayoutParams paramsTop = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 1);
		paramsTop.gravity = Gravity.CENTER_VERTICAL;
        paramsTop.topMargin = AppCacheHelper.dpToPx(context, 10);
		lineTop.setBackgroundColor(0xffb9bcbd);

        scrollBody.addView(lineTop, paramsTop);


		final LinearLayout itemsView = new LinearLayout(context);
		itemsView.setOrientation(LinearLayout.VERTICAL);
		scrollBody.addView(itemsView, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		FrameLayout itemsTitleView = new FrameLayout(context);
		final LinearLayout.LayoutParams itemsTitleParams =
	      		new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT);
		itemsTitleParams.topMargin = AppCacheHelper.dpToPx(context, 2);
		itemsTitleParams.bottomMargin =  AppCacheHelper.dpToPx(context, 2);
		itemsView.addView(itemsTitleView, itemsTitleParams);

		TextView itemsTitle = new TextView(context);
		itemsTitle.setText(Constants.itemsTitle);
		itemsTitle.setTextColor(Color.BLACK);
		itemsTitle.setTextSize(16);

		FrameLayout.LayoutParams itemsParams =
	      		new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
		itemsParams.gravity= Gravity.CENTER_VERTICAL |Gravity.LEFT;
		itemsTitleView.addView(itemsTitle, itemsParams);

		ImageView cartButton = new ImageView(context);

		 // StateListDrawable uses the first state set that matches, so the pressed entry must come
		 // first. Put after the enabled entry, it would never show, because a pressed view is
		 // normally also enabled.
		 StateListDrawable cartState = new StateListDrawable();
		 cartState.addState(new int[] {android.R.attr.state_pressed}, ResourceLoader.loadDrawable(context, 4));
		 cartState.addState(new int[] {android.R.attr.state_enabled}, ResourceLoader.loadDrawable(context, 3));
		 cartButton.setBackgroundDrawable(cartState);

		FrameLayout.LayoutParams cartParams =
	      		new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
		cartParams.gravity= Gravity.CENTER_VERTICAL | Gravity.RIGHT;
		cartParams.rightMargin = AppCacheHelper.dpToPx(context, 8);

		// Tag 4 is how the forwarded clickListener recognises this icon.
		cartButton.setTag(Integer.valueOf(4));
		cartButton.setOnClickListener(this);

		itemsTitleView.addView(cartButton, cartParams);

		LinearLayout lineBottom = new LinearLayout(context);
		LinearLayout.LayoutParams paramsBottom = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 1);
		paramsBottom.gravity = Gravity.CENTER_VERTICAL;

		lineBottom.setBackgroundColor(0xffb9bcbd);

        itemsView.addView(lineBottom, paramsBottom);

		FrameLayout gridContainer = new FrameLayout(context);

		itemsView.addView(gridContainer, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		// Two columns, hidden at first while the spinner fills the same FrameLayout slot.
		gridView = new FixedHeightGridView(context);
		FrameLayout.LayoutParams itemsViewParams =
			      		new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1);
		itemsViewParams.gravity = Gravity.CENTER_VERTICAL ;
		gridView.setNumColumns(2);
		gridView.setVerticalSpacing(0);
		gridView.setHorizontalSpacing(-1);
		// Grid taps reach this view first and are relayed by onItemClick.
		gridView.setOnItemClickListener(this);
		gridView.setVisibility(View.GONE);
		gridView.setFocusable(true);
		gridView.setFocusableInTouchMode(true);

        gridContainer.addView(gridView, itemsViewParams);

        loadingContainer = new FrameLayout(context);

        LinearLayout.LayoutParams loadingParams =
  				new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		gridContainer.addView(loadingContainer, loadingParams);

		ProgressBar progressBar = new ProgressBar(context);
		FrameLayout.LayoutParams progressParams =
		      		new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		progressParams.gravity = Gravity.CENTER ;
		loadingContainer.addView(progressBar, progressParams);

		// Visible from the start, so the items section shows loading until setItems or showGrid
		// runs.
		loadingContainer.setVisibility(View.VISIBLE);



        LinearLayout minibuttonSeparator = new LinearLayout(context);
		LinearLayout.LayoutParams minibuttonSeparatorParam =new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 1);
		minibuttonSeparatorParam.gravity= Gravity.CENTER_VERTICAL;
		minibuttonSeparator.setBackgroundColor(0xffb9bcbd);

		contentLayout.addView(minibuttonSeparator, minibuttonSeparatorParam);

		FrameLayout buttonFooter = new FrameLayout(context);
        LinearLayout.LayoutParams footerParams =
  				new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        footerParams.gravity = Gravity.BOTTOM;

		contentLayout.addView(buttonFooter, footerParams);

		LinearLayout layoutButtons = new LinearLayout(context);
		layoutButtons.setOrientation(LinearLayout.VERTICAL);

		LinearLayout buttonLine = new LinearLayout(context);
		layoutButtons.addView(buttonLine);




        FrameLayout.LayoutParams mainButtonsParam =
  				new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        mainButtonsParam.gravity = Gravity.CENTER;


        buttonFooter.addView(layoutButtons, mainButtonsParam);


		LinearLayout.LayoutParams addParam =
	      		new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
		addParam.gravity = Gravity.CENTER;

		addParam.setMargins(AppCacheHelper.dpToPx(context, 5), AppCacheHelper.dpToPx(context, 5),
				AppCacheHelper.dpToPx(context, 0), AppCacheHelper.dpToPx(context, 5));

		addToCartButton = new Button(context);

        StateListDrawable addToCartState = new StateListDrawable();
        addToCartState.addState(new int[] {android.R.attr.state_pressed}, ResourceLoader.loadDrawable(context, 9));
        addToCartState.addState(new int[] {android.R.attr.state_enabled}, ResourceLoader.loadDrawable(context, 8));
        addToCartButton.setBackgroundDrawable(addToCartState);

		// Hidden until showPurchaseButtons; tag 2 marks it for the forwarded listener.
		buttonLine.addView(addToCartButton, addParam);
        addToCartButton.setTag(Integer.valueOf(2));
		addToCartButton.setOnClickListener(this);
		addToCartButton.setVisibility(View.GONE);


		cartLayout = new LinearLayout(context);
		cartLayout.setGravity(Gravity.CENTER);


        StateListDrawable cartLayoutState = new StateListDrawable();
        cartLayoutState.addState(new int[] {android.R.attr.state_pressed}, ResourceLoader.loadNinePatch(context, 14));
        cartLayoutState.addState(new int[] {android.R.attr.state_enabled}, ResourceLoader.loadNinePatch(context, 13));
        cartLayout.setBackgroundDrawable(cartLayoutState);

		cartLayout.setTag(Integer.valueOf(1));
		cartLayout.setOnClickListener(this);

		// Zero width with weight 1 makes cartLayout and buyLayout split equally whatever width the
		// wrap-content buttons leave.
		LinearLayout.LayoutParams cartLargeParams =
	      		new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
		cartLargeParams.setMargins(AppCacheHelper.dpToPx(context, 7), AppCacheHelper.dpToPx(context, 7),
				AppCacheHelper.dpToPx(context, 7), AppCacheHelper.dpToPx(context, 7));
		cartLargeParams.weight = 1;
		cartLargeParams.gravity = Gravity.CENTER;
        buttonLine.addView(cartLayout, cartLargeParams);

		cartIcon = new ImageView(context);
		cartIcon.setBackgroundDrawable(ResourceLoader.loadDrawable(context, 2));
		final LinearLayout.LayoutParams cartIconParams =
	      		new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
		cartIconParams.rightMargin = AppCacheHelper.dpToPx(context, 5);

		cartLayout.addView(cartIcon, cartIconParams);

        cartText = new TextView(context);
		cartText.setText(Constants.cartLabel);
		cartText.setTextColor(Color.WHITE);
		cartText.setTextSize(20);
        cartLayout.addView(cartText, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);



        buyLayout = new LinearLayout(context);
        buyLayout.setGravity(Gravity.CENTER);

        StateListDrawable buyState = new StateListDrawable();
        buyState.addState(new int[] {android.R.attr.state_pressed}, ResourceLoader.loadNinePatch(context, 14));
        buyState.addState(new int[] {android.R.attr.state_enabled}, ResourceLoader.loadNinePatch(context, 13));
        buyLayout.setBackgroundDrawable(buyState);

        // Tag 5; showPurchaseButtons hides this panel.
        buyLayout.setTag(Integer.valueOf(5));
		buyLayout.setOnClickListener(this);

		LinearLayout.LayoutParams buyParams =
	      		new LinearLayout.LayoutParams(0, LayoutParams.FILL_PARENT);
		buyParams.setMargins(AppCacheHelper.dpToPx(context, 7), AppCacheHelper.dpToPx(context, 7),
				AppCacheHelper.dpToPx(context, 7), AppCacheHelper.dpToPx(context, 7));
		buyParams.weight = 1;
		buyParams.gravity = Gravity.CENTER;
        buttonLine.addView(buyLayout, buyParams);

        buyIcon = new ImageView(context);
        buyIcon.setBackgroundDrawable(ResourceLoader.loadDrawable(context, 17));
		final LinearLayout.LayoutParams buyIconParams =
	      		new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
		buyIconParams.rightMargin = AppCacheHelper.dpToPx(context, 5);

        buyLayout.addView(buyIcon, buyIconParams);

        buyText = new TextView(context);
		buyText.setText(Constants.buyLabel);
		buyText.setTextColor(Color.WHITE);
		buyText.setTextSize(20);
        buyLayout.addView(buyText, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);




        LinearLayout.LayoutParams buyNowParams =
	      		new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
        buyNowParams.setMargins(AppCacheHelper.dpToPx(context, 0), AppCacheHelper.dpToPx(context, 5),
				AppCacheHelper.dpToPx(context, 5), AppCacheHelper.dpToPx(context, 5));
        buyNowParams.gravity = Gravity.CENTER;

        buyNowButton = new Button(context);

        StateListDrawable buyNowState = new StateListDrawable();
        buyNowState.addState(new int[] {android.R.attr.state_pressed}, ResourceLoader.loadDrawable(context, 6));
        buyNowState.addState(new int[] {android.R.attr.state_enabled}, ResourceLoader.loadDrawable(context, 5));
        buyNowButton.setBackgroundDrawable(buyNowState);

        buyNowButton.setTag(Integer.valueOf(3));
		buttonLine.addView(buyNowButton, buyNowParams);
		buyNowButton.setOnClickListener(this);
        // Hidden until showPurchaseButtons reveals it with the add-to-cart button.
        buyNowButton.setVisibility(View.GONE);


		// Full-screen gallery overlay, hidden until an image is clicked
		fullGallery = new PreviewGallery(context, -1);
		fullGallery.setSpacing(10);
		fullGallery.setUnselectedAlpha(1.1f);
		// Alpha 0xd0 is 208 of 255, about 82 percent opaque, so the page shows faintly behind the
		// images.
		fullGallery.setBackgroundColor(0xd0000000);
		fullGallery.setPadding(0, 10, 0, 20);
		fullGallery.setDotBitmaps(dotNormal, dotSelected);
		RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT) ;
		relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
		relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);

		// Added last, so it stacks above contentLayout.
		addView(fullGallery, relativeLayoutParams);
		fullGallery.setVisibility(View.GONE);
		fullGallery.setFadingEdgeLength(0);
		// Both galleries get tap handlers built with this view; what a tap does is decided in
		// those classes.
		fullGallery.setOnItemClickListener(new PanelItemClickListener(this));
		topGallery.setOnItemClickListener(new ListItemClickListener(this));

	}

	/**
	 * Forwards the clicked view unchanged, so the receiver can read its tag to learn which control
	 * fired.
	 */
	@Override
	public void onClick(View v) {
		if (clickListener != null) {
			clickListener.onClick(v);
		}
	}


	/**
	 * Passes on the grid's own parent, view, position and id without changes.
	 */
	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		if (itemClickListener != null) {
			itemClickListener.onItemClick(parent, v, position, id);
		}

	}

}
