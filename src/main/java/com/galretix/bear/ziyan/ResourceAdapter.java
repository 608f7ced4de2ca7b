package com.galretix.bear.ziyan;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galretix.bear.ziyan.ad.AdInfo;
import com.galretix.bear.ziyan.util.ImageAssets;

import java.util.List;

/** The detail page's related items (AdInfo), each an icon over its package name. */
public class ResourceAdapter extends BaseAdapter {

    private final Context context;
    private final List<AdInfo> items;

    public ResourceAdapter(Context context, List<AdInfo> items) {
        this.context = context;
        this.items = items;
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
        return items.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout cell = (LinearLayout) convertView;
        if (cell == null) {
            cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            cell.addView(new ImageView(context));
            TextView name = new TextView(context);
            name.setTextColor(Color.BLACK);
            name.setSingleLine();
            name.setEllipsize(TextUtils.TruncateAt.START);
            cell.addView(name);
        }
        ((ImageView) cell.getChildAt(0)).setImageDrawable(ImageAssets.getDrawable(context, 15));
        ((TextView) cell.getChildAt(1)).setText(items.get(position).packageName);
        return cell;
    }
}
