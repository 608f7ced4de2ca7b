package com.galretix.bear.xiao.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * An ImageView that also takes a GIF as a stream; it shows the GIF's first frame.
 */
public class GifView extends ImageView
{
    public GifView(Context context)
    {
        super(context);
    }

    /**
     * Decodes the stream and closes it; an undecodable stream leaves the view as it was.
     */
    public void setGifImage(InputStream in)
    {
        try
        {
            Bitmap bmp = BitmapFactory.decodeStream(in);
            if (bmp != null)
                setImageBitmap(bmp);
        } finally
        {
            try
            {
                in.close();
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }
}
