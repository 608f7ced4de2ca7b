/*
 * Loop thread driving a PageCurlView: it advances the curl, requests a redraw from off the UI
 * thread, then sleeps for the view's current animationDelay.
 */
package com.galretix.bear.ziyan.detail;

public class AnimationThread extends Thread
{

    public AnimationThread(PageCurlView view)
    {
        super();
        owner = view;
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
            catch(InterruptedException e)
            {
                e.printStackTrace();
            }
        super.run();
    }

    public void setRunning(boolean running)
    {
        this.running = running;
    }

    private volatile boolean running;
    final PageCurlView owner;
}
