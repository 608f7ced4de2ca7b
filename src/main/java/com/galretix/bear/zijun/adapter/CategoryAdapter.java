/*
 * Binds a replaceable list of Record entries to CategoryItemView cells, each showing the record's
 * address as a label and an icon that ImageLoader fetches over a shared placeholder.
 */
package com.galretix.bear.zijun.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galretix.bear.zijun.image.ImageLoader;
import com.galretix.bear.zijun.image.ImageType;
import com.galretix.bear.zijun.model.Record;
import com.galretix.bear.zijun.support.CacheFiles;
import com.galretix.bear.zijun.util.DrawableLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends BaseAdapter {
	private Context context;
	private ArrayList items = new ArrayList();
	/**
	 * Holds the record bound by the most recent getView call; it is overwritten on every bind and
	 * is not tied to any one cell.
	 */
	private Record currentItem;
	private Drawable placeholder;

	public CategoryAdapter(Context context) {
		this.context = context;
		placeholder = DrawableLoader.getDrawable(context, 16);
	}

	/**
	 * There is no token cache lookup here; the file always comes from CacheFiles.
	 */
	private File getIconFile(Record record) {
		return CacheFiles.getAdFileByUrl(record);
	}

	/**
	 * Replaces the contents rather than appending, so repeated calls do not pile up rows.
	 */
	public void setItems(List newItems) {
		items.clear();
		items.addAll(newItems);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CategoryItemView cell = (CategoryItemView) convertView;
		if (cell == null) {
			cell = new CategoryItemView(this, context);
		}
		// Resetting the placeholder first keeps a recycled cell from showing its previous icon
		// until the new one arrives.
		cell.icon.setBackgroundDrawable(placeholder);
		currentItem = (Record) items.get(position);
		cell.label.setText(currentItem.address);
		ImageLoader.getInstance(context).displayImage(cell.icon,
				currentItem.token, getIconFile(currentItem), null,
				ImageType.Type_icon);
		return cell;
	}
}
