/*
 * Adapter behind PreviewGallery: holds a list of bitmaps, reports each position as its id, and
 * turns entries into ImageViews whose width and height both come from the gallery's itemSize.
 */
package com.galretix.bear.ziyan.detail;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.galretix.bear.ziyan.util.ImageAssets;

import java.util.ArrayList;
import java.util.List;

class PreviewAdapter extends BaseAdapter
{

    PreviewAdapter(PreviewGallery previewgallery)
    {
        super();
        gallery = previewgallery;
        items = new ArrayList();
    }

    public int getCount()
    {
        return items.size();
    }

    public List getItems()
    {
        return items;
    }

    public Object getItem(int position)
    {
        return items.get(position);
    }

    public long getItemId(int position)
    {
        return (long)position;
    }

    public View getView(int position, View view, ViewGroup viewgroup)
    {
        View itemView;
        // Recycled views keep the size and scaling set when they were created; only the drawable
        // is replaced.
        if(view == null)
        {
            ImageView imageview = new ImageView(gallery.getContext());
            imageview.setAdjustViewBounds(true);
            imageview.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageview.setLayoutParams(new Gallery.LayoutParams(gallery.itemSize, gallery.itemSize));
            itemView = imageview;
        } else
        {
            itemView = view;
        }
        ((ImageView)itemView).setImageDrawable(ImageAssets.toDrawable(gallery.getContext(), (Bitmap)items.get(position)));
        return itemView;
    }

    public void setItems(List list)
    {
        // The caller's list is stored as is, so setImageAt later writes into that same list.
        items = list;
        notifyDataSetChanged();
    }

    final PreviewGallery gallery;
    List items;
}
