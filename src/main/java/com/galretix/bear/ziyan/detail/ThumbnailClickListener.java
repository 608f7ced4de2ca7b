/*
 * Reports a thumbnail click to the strip's listener, passing the Integer index that setThumbnails
 * stored as the button's tag.
 */
package com.galretix.bear.ziyan.detail;

import android.view.View;

class ThumbnailClickListener
    implements android.view.View.OnClickListener
{

    ThumbnailClickListener(ThumbnailStrip thumbnailstrip)
    {
        super();
        owner = thumbnailstrip;
    }

    public void onClick(View view)
    {
        owner.listener.onItemSelected(((Integer)view.getTag()).intValue());
    }

    final ThumbnailStrip owner;
}
