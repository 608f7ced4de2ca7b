/*
 * Posted by advanceAnimation after a turn from page 0; erases the shared offscreen buffer to
 * transparent.
 */
package com.galretix.bear.ziyan.detail;

import android.graphics.PorterDuff;

class ClearCanvasRunnable
    implements Runnable
{

    ClearCanvasRunnable(PageCurlView pagecurlview)
    {
        super();
        owner = pagecurlview;
    }

    public void run()
    {
        owner.bufferCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
    }

    final PageCurlView owner;
}
