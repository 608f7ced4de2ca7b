/*
 * Holds static helpers for image loading and caching. They scale values by screen density, build
 * pressed-state drawables by darkening a bitmap, name cache files after an MD5 of their URL, and
 * create the cache folders. init must run before scaleByDensity or the cache paths can be trusted.
 * Until then, density keeps its default of 1.5 and cacheRoot and resourceDir stay null.
 */
package com.galretix.bear.xiao.cache;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

/**
 * 缓存目录管理及图片资源工具
 */
public class ImageCacheHelper
{
    public static String cacheRoot = null; // 缓存根目录
    public static String resourceDir = null; // 资源缓存目录
    /**
     * Density is used by scaleByDensity. It is replaced by the real value in loadDensity.
     */
    private static double density = 1.5;
    private final static HashMap imageMap = new HashMap();

    private static final HashMap requestMap = new HashMap();

    /**
     * A factor of zero or below returns val unchanged, so a missing factor means no scaling.
     */
    public static double scaleByFactor(double val, double factor)
    {
        // 仅在factor大于0时缩放
        if (factor > 0)
        {
            return val * factor;
        }
        return val;
    }

    /**
     * 按屏幕密度缩放值
     *
     * @param val 值
     * @return 返回值
     */
    public static int scaleByDensity(int val)
    {
        return scaleIntByFactor(val, density);
    }

    /**
     * The result is truncated, not rounded. For example, 3 at density 1.5 gives 4.5, which becomes
     * 4.
     */
    public static int scaleIntByFactor(int val, double factor)
    {
        return (int)scaleByFactor(val, factor);
    }

    // 调整亮度
    public static Bitmap adjustBrightness(Bitmap org, int brightness)
    {
        // The original bitmap is left untouched; the result is drawn into a new ARGB_8888 bitmap
        // of the same size.
        Bitmap bmp = Bitmap.createBitmap(org.getWidth(), org.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        ColorMatrix matrix = new ColorMatrix();
        matrix.reset();
        // Each color channel is multiplied by brightness/255 and alpha is kept. For example, 120
        // scales the channels to about 47% and 255 leaves them unchanged.
        matrix.setScale(brightness / 255.0f, brightness / 255.0f, brightness / 255.0f, 1);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        canvas.drawBitmap(org, 0, 0, paint);
        return bmp;
    }

    /**
     * 读取图片资源并构造带按下状态的图片
     *
     * @param name 图片名称
     * @return 返回图片
     */
    public static Drawable loadStateDrawable(Context context, String name)
    {
        // A missing resource gives null here, and createPressedDrawable then also returns null.
        Drawable draw = getDrawableByName(context, name);
        Drawable bpDown = createPressedDrawable(draw);
        return createStateDrawable(draw, bpDown);
    }

    /**
     * Only a BitmapDrawable gets a pressed variant, darkened to 120/255. Any other Drawable type
     * gives null.
     */
    public static Drawable createPressedDrawable(Drawable draw)
    {
        if (draw == null)
        {
            return null;
        }
        BitmapDrawable bpDown = null; // Down状态
        if (draw instanceof BitmapDrawable)
        {
            BitmapDrawable btDraw = (BitmapDrawable)draw;
            Bitmap bitmap = adjustBrightness(btDraw.getBitmap(), 120);

            bpDown = new BitmapDrawable(bitmap);
        }
        return bpDown;
    }

    /**
     * 构造状态图片
     *
     * @param draw 图片
     * @param bpDown 按下的图片
     * @return 返回图片
     */
    public static Drawable createStateDrawable(Drawable draw, Drawable bpDown)
    {
        // A StateListDrawable uses the first entry whose states match, so the pressed entry is
        // checked before the other one.
        StateListDrawable btd = new StateListDrawable();

        // PRESSED
        btd.addState(new int[] {android.R.attr.state_pressed}, bpDown);

        // ENABLED
        btd.addState(new int[] {-android.R.attr.state_enabled}, draw);

        return btd;
    }

    /**
     * 求字符串的MD5, MD5计算失败，则用字符串前32字节代替
     *
     * @param str 字符串
     * @return MD5值
     */
    public static String md5(String str)
    {
        String md5Str = null;
        // A null or empty string gives null, not a hash.
        if (str != null && str.length() > 0)
        {
            try
            {
                MessageDigest md = MessageDigest.getInstance("MD5");
                md.update(str.getBytes());
                // The bytes hashed are those of the platform's default charset. The format gives
                // 32 upper-case hex digits with leading zeros kept.
                md5Str = String.format("%032X", new BigInteger(1, md.digest()));
            }
            catch (NoSuchAlgorithmException e)
            {
                md5Str = str.substring(0, 32);
            }
        }
        return md5Str;
    }

    /**
     * 类初始化
     *
     * @param context 上下文
     */
    public static void init(Context context)
    {
        // Density is loaded first, then the cache folders are created. Only the folder setup is
        // skipped on later calls.
        loadDensity(context);
        initCacheDirs(context);
    }

    // 删除文件夹
    public static void deleteRecursive(File f)
    {
        // Deletion is depth first, since a directory can only be removed once it is empty. A null
        // listing is treated as an empty directory, and a path that is neither a file nor a
        // directory is left alone.
        if (f.isFile())
        {
            f.delete();
            return;
        }
        if (f.isDirectory())
        {
            File[] subFiles = f.listFiles();
            if (subFiles == null || subFiles.length == 0)
            {
                f.delete();
                return;
            }
            for (File delF : subFiles)
            {
                deleteRecursive(delF);
            }
            f.delete();
        }
    }

    /**
     * 加载屏幕密度
     *
     * @param context 上下文
     * @return 屏幕密度
     */
    public static double loadDensity(Context context)
    {
        // This sets the shared density used by scaleByDensity, as well as returning it.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        density = metrics.density;
        return density;
    }

    /**
     * 根据图片名称读取图片
     *
     * @param name 图片名称
     * @return 返回图片
     */
    public static Drawable getDrawableByName(Context context, String name)
    {
        Drawable drawable = null;
        try
        {
            // The name is looked up among the app's own drawable resources. An id of 0 means there
            // is no such resource, and the method then returns null.
            int resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
            if (resId != 0)
            {
                drawable = context.getResources().getDrawable(resId);
            }
            else
            {
                Log.i("sdk", "### not found " + name + " in res/drawable");
            }
        }
        catch (Resources.NotFoundException e)
        {
            e.printStackTrace();
        }
        return drawable;
    }

    /**
     * 取图片缓存文件名
     *
     * @param url 图片URL
     * @return 文件名 url 串的 md5 _ (?前的"文件名".扩展名)
     */
    public static String getCacheFileName(String url)
    {
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        int endPos = fileName.indexOf("?");
        if (endPos > -1)
        {
            fileName = fileName.substring(0, endPos);
        }
        return md5(url) + "_" + fileName + ".cache";
    }

    /**
     * 本窗口是否全屏
     *
     * @param context 上下文
     * @return 是否全屏
     */
    public static boolean isFullScreen(Context context)
    {
        // A Context that is not an Activity has no window to inspect, so it always counts as not
        // full screen.
        if (context instanceof Activity && (((Activity)context).getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0)
        {
            // this is full screen
            return true;
        }
        return false;
    }

    /**
     * 是否为空字符串
     *
     * @param tmpStr 待检查的字符串
     * @return 是否为空
     */
    public static boolean isBlank(String tmpStr)
    {
        // The "null" check runs on the untrimmed text, so " null " with spaces is not blank.
        if (tmpStr == null || tmpStr.trim().length() == 0 || "null".equalsIgnoreCase(tmpStr))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * 初始化缓存文件夹
     *
     * @param context 上下文
     */
    private static void initCacheDirs(Context context)
    {
        // 创建缓存文件夹
        if (cacheRoot == null && context != null)
        {
            // This only runs while cacheRoot is null, so later calls keep the first choice of
            // folder. Mounted external storage gets a fixed hidden folder; otherwise the app's
            // internal cache directory is used.
            String state = Environment.getExternalStorageState();
            if (state.equals(Environment.MEDIA_MOUNTED))
            {
                cacheRoot = Environment.getExternalStorageDirectory() + "/.examplesdk/imageCache/";
            }
            else
            {
                cacheRoot = context.getCacheDir().toString();
            }

            resourceDir = cacheRoot + "/res";

            File file = new File(cacheRoot);
            if (file.exists() == false)
            {
                // mkdirs also creates any missing parent folders. Its result is not checked.
                file.mkdirs();
            }
            file = new File(resourceDir);
            if (file.exists() == false)
            {
                file.mkdirs();
            }
        }
    }
}
