/*
 * Builds a vertical cell in code: a 60dp square icon above a single-line label, both centred
 * horizontally. Its icon and label fields are package-private so that CategoryAdapter fills them
 * directly.
 */
package com.galretix.bear.zijun.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galretix.bear.zijun.util.CommonUtils;

class CategoryItemView extends LinearLayout {
	ImageView icon;
	TextView label;
	final CategoryAdapter owner;

	public CategoryItemView(CategoryAdapter ownerAdapter, Context context) {
		super(context);
		this.owner = ownerAdapter;
		setOrientation(VERTICAL);

		// This 3dp value, converted to pixels, is applied above and below the icon to space it
		// from the cell edge and from the label.
		int margin = CommonUtils.dpToPx(context, 3);

		this.icon = new ImageView(context);
		// FIT_XY stretches any image to fill the whole 60dp square and ignores its aspect ratio.
		this.icon.setScaleType(ImageView.ScaleType.FIT_XY);
		LinearLayout.LayoutParams iconParams = new LayoutParams(
				CommonUtils.dpToPx(context, 60),
				CommonUtils.dpToPx(context, 60));
		iconParams.bottomMargin = margin;
		iconParams.topMargin = margin;
		iconParams.gravity = Gravity.CENTER_HORIZONTAL;
		addView(this.icon, iconParams);

		this.label = new TextView(context);
		// The width is fixed at four ems, so with a single line and END ellipsizing, a longer name
		// is cut off and ends with an ellipsis.
		this.label.setEms(4);
		// A bare float size is taken in scaled pixels, so the text follows the user's font scale.
		this.label.setTextSize(15);
		this.label.setTextColor(Color.BLACK);
		this.label.setSingleLine(true);
		this.label.setEllipsize(TextUtils.TruncateAt.END);
		this.label.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams labelParams = new LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		labelParams.gravity = Gravity.CENTER_HORIZONTAL;

		addView(this.label, labelParams);
	}
}
