/*
 * Posted by advanceAnimation after a turn from page 1; erases the shared offscreen buffer to
 * transparent.
 */
package com.galretix.bear.ziyan.detail;

import android.graphics.PorterDuff;

class ResetCanvasRunnable
    implements Runnable
{

    ResetCanvasRunnable(PageCurlView pagecurlview)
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
