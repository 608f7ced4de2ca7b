/*
 * Loop thread driving a PageCurlView: it advances the curl, requests a redraw from off the UI
 * thread, then sleeps for the view's current animationDelay.
 */
package com.galretix.bear.ziyan.detail;

public class AnimationThread extends Thread
{

    public AnimationThread(PageCurlView pagecurlview)
    {
        super();
        owner = pagecurlview;
    }

    public void run()
    {
        // setRunning(true) must come before start, or run exits at once; an interrupt is printed
        // and the loop continues.
        while(running) 
            try
            {
                owner.advanceAnimation();
                owner.postInvalidate();
                Thread.sleep(owner.animationDelay);
            }
            catch(InterruptedException interruptedexception)
            {
                interruptedexception.printStackTrace();
            }
        super.run();
    }

    public void setRunning(boolean flag)
    {
        running = flag;
    }

    private volatile boolean running;
    final PageCurlView owner;
}
