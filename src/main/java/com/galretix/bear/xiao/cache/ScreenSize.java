package com.galretix.bear.xiao.cache;

/**
 * A screen's size in pixels and its density; toString() is the ad size an ad request sends.
 */
public class ScreenSize
{
    public int width;
    public int height;
    public int dpi;

    public ScreenSize()
    {
    }

    public ScreenSize(int width, int height, int dpi)
    {
        this.width = width;
        this.height = height;
        this.dpi = dpi;
    }

    @Override
    public String toString()
    {
        return width + "x" + height;
    }
}
