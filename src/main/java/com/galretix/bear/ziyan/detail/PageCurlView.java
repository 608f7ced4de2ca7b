/*
 * Animates a looping page turn between the first two added bitmaps, drawn as a curl lifting from a
 * fixed page corner. addBitmap stores a bitmap and reruns initBitmaps, which scales the pages,
 * sizes the view, builds paths, gradients and an offscreen buffer, and starts an AnimationThread
 * once a second page exists. That thread calls advanceAnimation to move touchPoint and then
 * requests a redraw; onDraw runs calcPoints, drawPages and drawBackFold into the buffer and copies
 * it to the screen. touchPoint, currentPage and animationDelay are written on the worker thread
 * and read on the UI thread.
 */
package com.galretix.bear.ziyan.detail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.View;

import com.galretix.bear.ziyan.FloatAdWindow;
import com.galretix.bear.ziyan.model.DownloadTask;
import com.galretix.bear.ziyan.util.ImageAssets;

import java.util.ArrayList;
import java.util.List;

public class PageCurlView extends View
{

    /**
     * Screen sizes must be read before initBitmaps, which compares the page against them; with no
     * bitmaps yet, the page becomes a square of three quarters of the smaller screen side and no
     * thread starts.
     */
    public PageCurlView(Context context, DownloadTask task)
    {
        super(context);
        screenWidth = 0;
        screenHeight = 0;
        frontBitmap = null;
        backBitmap = null;
        anchorPoint = new PointF();
        touchPoint = new PointF();
        auxPointE = new PointF();
        currentPage = 0;
        touchX = 0;
        touchY = 0;
        controlPointF = new PointF();
        controlPointG = new PointF();
        controlPointH = new PointF();
        curveStartPoint = new PointF();
        pointJ = new PointF();
        curveEndPoint = new PointF();
        float af[] = new float[9];
        af[8] = 1.0F;
        colorMatrixValues = af;
        animationThread = null;
        pageRect = null;
        animationDelay = 3000;
        bitmaps = new ArrayList();
        this.context = context;
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        diagonal = (float)Math.hypot(screenWidth, screenHeight);
        initBitmaps();
    }

    // True when the curl corner sits at the bottom-left or top-right of the page.
    private void updateSide(float x, float y)
    {
        // With an 810 page, touchX is 810 and touchY 0, so this is true and the left-hand
        // gradients are used; the two parameters are not read.
        if(touchX == 0 && touchY == pageHeight || touchX == pageWidth && touchY == 0)
            isCornerLeft = true;
        else
            isCornerLeft = false;
    }

    private void drawFrontFold(Canvas canvas, Bitmap bitmap)
    {
        // curlPath here outlines the area uncovered beneath the curl: anchorPoint, both curve
        // midpoints, pointJ and the fixed corner.
        curlPath.reset();
        curlPath.moveTo(anchorPoint.x, anchorPoint.y);
        curlPath.lineTo(curveStartPoint.x, curveStartPoint.y);
        curlPath.lineTo(curveEndPoint.x, curveEndPoint.y);
        curlPath.lineTo(pointJ.x, pointJ.y);
        curlPath.lineTo(touchX, touchY);
        curlPath.close();
        // Angle of the fold line in degrees; drawBackFold reuses it, so this must run earlier in
        // the frame.
        angle = (float)Math.toDegrees(Math.atan2(controlPointF.x - (float)touchX, controlPointH.y - (float)touchY));
        int left;
        int right;
        GradientDrawable gradientdrawable;
        // The fold shadow is a strip a quarter of foldDistance wide beside anchorPoint.x, on its
        // right for a left corner and on its left otherwise.
        if(isCornerLeft)
        {
            left = (int)anchorPoint.x;
            right = (int)(anchorPoint.x + foldDistance / 4F);
            gradientdrawable = foldLeftGradient;
        } else
        {
            left = (int)(anchorPoint.x - foldDistance / 4F);
            right = (int)anchorPoint.x;
            gradientdrawable = foldRightGradient;
        }
        canvas.save();
        // pagePath must already hold this frame's outline, built by drawBackPage.
        canvas.clipPath(pagePath);
        canvas.clipPath(curlPath, Region.Op.INTERSECT);
        if(bitmap != null)
        {
            canvas.drawBitmap(bitmap, null, pageRect, null);
            // Rotating about anchorPoint turns the vertical strip, diagonal pixels tall, onto the
            // fold line.
            canvas.rotate(angle, anchorPoint.x, anchorPoint.y);
            gradientdrawable.setBounds(left, (int)anchorPoint.y, right, (int)(diagonal + anchorPoint.y));
            gradientdrawable.draw(canvas);
        }
        canvas.restore();
    }

    private void drawBackPage(Canvas canvas, Bitmap bitmap, Path path)
    {
        // pagePath traces the lifted flap: a quadratic from anchorPoint via controlPointF to
        // controlPointG, straight to touchPoint and auxPointE, a quadratic via controlPointH to
        // pointJ, then the corner.
        pagePath.reset();
        pagePath.moveTo(anchorPoint.x, anchorPoint.y);
        pagePath.quadTo(controlPointF.x, controlPointF.y, controlPointG.x, controlPointG.y);
        pagePath.lineTo(touchPoint.x, touchPoint.y);
        pagePath.lineTo(auxPointE.x, auxPointE.y);
        pagePath.quadTo(controlPointH.x, controlPointH.y, pointJ.x, pointJ.y);
        pagePath.lineTo(touchX, touchY);
        pagePath.close();
        canvas.save();
        // DIFFERENCE leaves everything outside the path, so the bitmap shows only where the page is
        // not lifted.
        canvas.clipPath(path, Region.Op.DIFFERENCE);
        if(bitmap != null)
            canvas.drawBitmap(bitmap, null, pageRect, null);
        canvas.restore();
    }

    private Bitmap scaleBitmap(Bitmap bitmap)
    {
        // Returns a square whose side is three quarters of the smaller screen side, ignoring the
        // source aspect ratio; e.g. on 1080x1920 the side is 1080 * 3 / 4 = 810. Null input, or
        // running out of memory while scaling, yields null.
        int minSide;
        if(screenWidth < screenHeight)
            minSide = screenWidth;
        else
            minSide = screenHeight;
        int side = (minSide * 3) / 4;
        Bitmap scaled = null;
        if(bitmap != null)
            try
            {
                scaled = Bitmap.createScaledBitmap(bitmap, side, side, false);
            }
            catch(OutOfMemoryError e)
            {
                return null;
            }
        return scaled;
    }

    private void drawBackFold(Canvas canvas, Bitmap bitmap)
    {
        // Edge shadow width: the smaller of half the anchorPoint-to-controlPointF gap along x and
        // half the pointJ-to-controlPointH gap along y. With the calcPoints example, 732 and 758
        // give 13, and 390 and 260 give 65, so 13.
        float edgeWidth = Math.min(Math.abs((int)(anchorPoint.x + controlPointF.x) / 2 - controlPointF.x), Math.abs((int)(pointJ.y + controlPointH.y) / 2 - controlPointH.y));
        int left;
        int right;
        GradientDrawable gradientdrawable;
        float foldLength;
        float dx;
        float dy;
        if(isCornerLeft)
        {
            left = (int)(anchorPoint.x - 1.0F);
            right = (int)(edgeWidth + anchorPoint.x + 1.0F);
            gradientdrawable = edgeLeftGradient;
        } else
        {
            left = (int)(anchorPoint.x - edgeWidth - 1.0F);
            right = (int)(anchorPoint.x + 1.0F);
            gradientdrawable = edgeRightGradient;
        }
        // curlPath is reused here for the back face of the flap.
        curlPath.reset();
        curlPath.moveTo(curveEndPoint.x, curveEndPoint.y);
        curlPath.lineTo(curveStartPoint.x, curveStartPoint.y);
        curlPath.lineTo(controlPointG.x, controlPointG.y);
        curlPath.lineTo(touchPoint.x, touchPoint.y);
        curlPath.lineTo(auxPointE.x, auxPointE.y);
        curlPath.close();
        canvas.save();
        canvas.clipPath(pagePath);
        canvas.clipPath(curlPath, Region.Op.INTERSECT);
        // Reflection matrix across the fold line.
        foldLength = (float)Math.hypot(touchX - controlPointF.x, controlPointH.y - (float)touchY);
        // Example from calcPoints: offsets (52, 260) give length about 265.1, so dx about 0.196
        // and dy about 0.981; the matrix starts -0.924, 0.385 / 0.385, 0.923.
        dx = (touchX - controlPointF.x) / foldLength;
        dy = (controlPointH.y - (float)touchY) / foldLength;
        colorMatrixValues[0] = 1.0F - 2.0F * dy * dy;
        colorMatrixValues[1] = 2.0F * dx * dy;
        colorMatrixValues[3] = colorMatrixValues[1];
        colorMatrixValues[4] = 1.0F - 2.0F * dx * dx;
        shadowMatrix.reset();
        shadowMatrix.setValues(colorMatrixValues);
        // Translating by minus controlPointF before and plus controlPointF after moves the mirror
        // line through controlPointF instead of the origin.
        shadowMatrix.preTranslate(-controlPointF.x, -controlPointF.y);
        shadowMatrix.postTranslate(controlPointF.x, controlPointF.y);
        fillPaint.setColorFilter(colorFilter);
        if(bitmap != null)
            canvas.drawBitmap(bitmap, shadowMatrix, fillPaint);
        fillPaint.setColorFilter(null);
        canvas.rotate(angle, anchorPoint.x, anchorPoint.y);
        gradientdrawable.setBounds(left, (int)anchorPoint.y, right, (int)(anchorPoint.y + diagonal));
        gradientdrawable.draw(canvas);
        canvas.restore();
    }

    // Computes the curl geometry from the current touch point.
    private void calcPoints()
    {
        // touchX/touchY is the fixed corner and touchPoint the moving one. Example: corner (810,
        // 0) and touchPoint (710, 20) give midpoint (760, 10), controlPointF (758, 0),
        // controlPointH (810, 260), anchorPoint (732, 0) and pointJ (810, 390). When touchPoint
        // equals the corner, as right after a reset, the divisors are zero and the float results
        // become infinite or NaN instead of throwing.
        midX = (touchPoint.x + (float)touchX) / 2F;
        midY = (touchPoint.y + (float)touchY) / 2F;
        controlPointF.x = midX - (float)((touchY - midY) * (touchY - midY)) / ((float)touchX - midX);
        controlPointF.y = touchY;
        controlPointH.x = touchX;
        controlPointH.y = midY - (float)((touchX - midX) * (touchX - midX)) / ((float)touchY - midY);
        anchorPoint.x = controlPointF.x - ((float)touchX - controlPointF.x) / 2F;
        anchorPoint.y = touchY;
        pointJ.x = touchX;
        pointJ.y = controlPointH.y - ((float)touchY - controlPointH.y) / 2F;
        foldDistance = (float)Math.hypot(touchPoint.x - (float)touchX, touchPoint.y - (float)touchY);
        // controlPointG and auxPointE are where the lines from touchPoint to each control point
        // meet the anchorPoint-pointJ line; the two curve points below are the midpoints of the
        // quadratic curves.
        controlPointG = intersect(touchPoint, controlPointF, anchorPoint, pointJ);
        auxPointE = intersect(touchPoint, controlPointH, anchorPoint, pointJ);
        curveStartPoint.x = (anchorPoint.x + 2.0F * controlPointF.x + controlPointG.x) / 4F;
        curveStartPoint.y = (2.0F * controlPointF.y + anchorPoint.y + controlPointG.y) / 4F;
        curveEndPoint.x = (pointJ.x + 2.0F * controlPointH.x + auxPointE.x) / 4F;
        curveEndPoint.y = (2.0F * controlPointH.y + pointJ.y + auxPointE.y) / 4F;
    }

    /**
     * Builds left/right pairs of linear gradients; each pair shares one color array and differs
     * only in direction, so isCornerLeft can choose the side a shadow fades toward.
     */
    private void initGradients()
    {
        int edgeColors[] = new int[2];
        edgeColors[0] = 0x333333;
        edgeColors[1] = 0xb0333333;
        edgeRightGradient = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, edgeColors);
        edgeRightGradient.setGradientType(0);
        edgeLeftGradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, edgeColors);
        edgeLeftGradient.setGradientType(0);
        foldColors = new int[2];
        foldColors[0] = 0xff111111;
        foldColors[1] = 0x111111;
        foldRightGradient = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, foldColors);
        foldRightGradient.setGradientType(0);
        foldLeftGradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, foldColors);
        foldLeftGradient.setGradientType(0);
        shadowColors = new int[2];
        shadowColors[0] = 0x80111111;
        shadowColors[1] = 0x111111;
        shadowLeftToRight = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, shadowColors);
        shadowLeftToRight.setGradientType(0);
        shadowRightToLeft = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, shadowColors);
        shadowRightToLeft.setGradientType(0);
        shadowTopToBottom = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, shadowColors);
        shadowTopToBottom.setGradientType(0);
        shadowBottomToTop = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, shadowColors);
        shadowBottomToTop.setGradientType(0);
    }

    private void initBitmaps()
    {
        // One bitmap fills only the front page, two or more also fill the back page, and later
        // bitmaps are never read. Each call rebuilds the paths, gradients and buffer; the one
        // AnimationThread starts once.
        if(bitmaps.size() == 1)
        {
            frontBitmap = (Bitmap)bitmaps.get(0);
            frontBitmap = scaleBitmap(frontBitmap);
        }
        if(bitmaps.size() > 1)
        {
            frontBitmap = (Bitmap)bitmaps.get(0);
            frontBitmap = scaleBitmap(frontBitmap);
            backBitmap = (Bitmap)bitmaps.get(1);
            backBitmap = scaleBitmap(backBitmap);
        }
        if(frontBitmap != null)
        {
            pageWidth = frontBitmap.getWidth();
            pageHeight = frontBitmap.getHeight();
        } else
        {
            DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
            int width = displaymetrics.widthPixels;
            int height = displaymetrics.heightPixels;
            int side;
            if(width > height)
                side = (int)((double)height * 0.75D);
            else
                side = (int)((double)width * 0.75D);
            pageWidth = side;
            pageHeight = side;
        }
        // The fixed corner and the starting touchPoint are both the page's top-right corner; a
        // page larger than the screen is first shrunk to the screen size.
        if(pageWidth <= screenWidth && pageHeight <= screenHeight)
        {
            pageRect = new Rect(0, 0, pageWidth, pageHeight);
            touchX = pageWidth;
            touchY = 0;
            touchPoint.x = pageWidth;
            touchPoint.y = 0.0F;
        } else
        if(pageWidth > screenWidth || pageHeight > screenHeight)
        {
            pageWidth = screenWidth;
            pageHeight = screenHeight;
            pageRect = new Rect(0, 0, screenWidth, screenHeight);
            touchX = pageWidth;
            touchY = 0;
            touchPoint.x = pageWidth;
            touchPoint.y = 0.0F;
        }
        if(animationThread == null)
            animationThread = new AnimationThread(this);
        pagePath = new Path();
        curlPath = new Path();
        initGradients();
        // Everything below depends on the buffer; if createBlankBitmap returns null, the paints
        // and matrix stay unset and no thread starts.
        bufferBitmap = ImageAssets.createBlankBitmap(context, pageWidth, pageHeight);
        if(bufferBitmap != null)
        {
            bufferCanvas = new Canvas(bufferBitmap);
            bufferPaint = new Paint(Paint.DITHER_FLAG);
            plainPaint = new Paint();
            fillPaint = new Paint();
            fillPaint.setStyle(Paint.Style.FILL);
            ColorMatrix colormatrix = new ColorMatrix();
            // Each color channel is scaled by 0.55 and offset by 80, and alpha is scaled by 0.2.
            float af[] = new float[20];
            af[0] = 0.55F;
            af[4] = 80F;
            af[6] = 0.55F;
            af[9] = 80F;
            af[12] = 0.55F;
            af[14] = 80F;
            af[18] = 0.2F;
            colormatrix.set(af);
            colorFilter = new ColorMatrixColorFilter(colormatrix);
            shadowMatrix = new Matrix();
            if(backBitmap != null && animationThread.getState() == Thread.State.NEW)
            {
                animationThread.setRunning(true);
                animationThread.start();
            }
        }
    }

    // Intersection of the line through the first two points with the line through the last two.
    public PointF intersect(PointF a1, PointF a2, PointF b1, PointF b2)
    {
        PointF point = new PointF();
        // Uses slope-intercept form, so a vertical input line (equal x values) yields infinite or
        // NaN coordinates. Example: the line through (0,0) and (2,2) and the line through (0,2)
        // and (2,0) have slopes 1 and -1 and intercepts 0 and 2, giving (1, 1).
        float slopeA = (a2.y - a1.y) / (a2.x - a1.x);
        float interceptA = (a1.x * a2.y - a2.x * a1.y) / (a1.x - a2.x);
        float slopeB = (b2.y - b1.y) / (b2.x - b1.x);
        point.x = ((b1.x * b2.y - b2.x * b1.y) / (b1.x - b2.x) - interceptA) / (slopeA - slopeB);
        point.y = slopeA * point.x + interceptA;
        return point;
    }

    public void drawPages()
    {
        // currentPage swaps which bitmap lies flat and which is uncovered; drawBackPage must run
        // first because it rebuilds pagePath, which drawFrontFold clips to.
        if(currentPage == 0)
        {
            drawBackPage(bufferCanvas, frontBitmap, pagePath);
            drawFrontFold(bufferCanvas, backBitmap);
        } else
        {
            drawBackPage(bufferCanvas, backBitmap, pagePath);
            drawFrontFold(bufferCanvas, frontBitmap);
        }
    }

    /**
     * A null bitmap is not stored but still triggers a full reinitialization and redraw.
     */
    public void addBitmap(Bitmap bitmap)
    {
        if(bitmap != null)
            bitmaps.add(bitmap);
        initBitmaps();
        invalidate();
    }

    public synchronized void advanceAnimation()
    {
        // Each step moves touchPoint 10 left and 2 down with a 20 ms delay until x passes
        // -pageWidth / 2; for an 810 page that takes 122 steps. Then the point resets to the
        // corner, currentPage flips and the next sleep lasts 3000 ms.
        if(touchPoint.x > (float)(-pageWidth / 2))
        {
            animationDelay = 20;
            touchPoint.x = -10F + touchPoint.x;
            touchPoint.y = 2.0F + touchPoint.y;
        } else
        {
            touchPoint.x = pageWidth;
            touchPoint.y = 0.0F;
            if(currentPage == 0)
            {
                animationDelay = 3000;
                post(new ClearCanvasRunnable(this));
                currentPage = 1;
            } else
            {
                animationDelay = 3000;
                post(new ResetCanvasRunnable(this));
                currentPage = 0;
            }
        }
        updateSide(touchPoint.x, touchPoint.y);
    }

    protected synchronized void onDraw(Canvas canvas)
    {
        // The buffer is refilled, the geometry recomputed and all three layers redrawn on every
        // frame before the copy to the view.
        canvas.drawColor(Color.TRANSPARENT);
        bufferCanvas.drawColor(0xaaaaaa, PorterDuff.Mode.SRC);
        calcPoints();
        drawPages();
        drawBackFold(bufferCanvas, currentPage == 0 ? frontBitmap : backBitmap);
        // The buffer is centered only when the floating window's layout parameters are at least
        // screen size, using frontBitmap's size, which must then be non-null; e.g. an 810 page on
        // 1080x1920 lands at (135, 555). Otherwise it is drawn at the origin.
        if(FloatAdWindow.getInstance(context).getLayoutParams() == null)
            canvas.drawBitmap(bufferBitmap, 0.0F, 0.0F, bufferPaint);
        else
        if(FloatAdWindow.getInstance(context).getLayoutParams().width >= screenWidth && FloatAdWindow.getInstance(context).getLayoutParams().height >= screenHeight)
            canvas.drawBitmap(bufferBitmap, screenWidth / 2 - frontBitmap.getWidth() / 2, screenHeight / 2 - frontBitmap.getHeight() / 2, bufferPaint);
        else
        if(FloatAdWindow.getInstance(context).getLayoutParams().width < screenWidth && FloatAdWindow.getInstance(context).getLayoutParams().height < screenHeight)
            canvas.drawBitmap(bufferBitmap, 0.0F, 0.0F, bufferPaint);
        else
            canvas.drawBitmap(bufferBitmap, 0.0F, 0.0F, bufferPaint);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        setMeasuredDimension(pageWidth, pageHeight);
    }

    float midX;
    float midY;
    float angle;
    GradientDrawable shadowBottomToTop;
    GradientDrawable shadowTopToBottom;
    GradientDrawable shadowLeftToRight;
    GradientDrawable shadowRightToLeft;
    float foldDistance;
    Paint plainPaint;
    ColorMatrixColorFilter colorFilter;
    private Path pagePath;
    Paint fillPaint;
    Matrix shadowMatrix;
    private Path curlPath;
    private Bitmap bufferBitmap;
    Canvas bufferCanvas;
    boolean isCornerLeft;
    int foldColors[];
    int shadowColors[];
    private Paint bufferPaint;
    private int screenWidth;
    private int screenHeight;
    private int pageWidth;
    private int pageHeight;
    Bitmap frontBitmap;
    Bitmap backBitmap;
    PointF anchorPoint;
    PointF touchPoint;
    PointF auxPointE;
    /**
     * 0 or 1, flipped by advanceAnimation after each turn to swap the roles of frontBitmap and
     * backBitmap.
     */
    private int currentPage;
    /**
     * Fixed curl corner, set to the page's top-right in initBitmaps.
     */
    private int touchX;
    private int touchY;
    PointF controlPointF;
    PointF controlPointG;
    PointF controlPointH;
    PointF curveStartPoint;
    PointF pointJ;
    PointF curveEndPoint;
    private Context context;
    GradientDrawable foldLeftGradient;
    GradientDrawable foldRightGradient;
    GradientDrawable edgeLeftGradient;
    GradientDrawable edgeRightGradient;
    float colorMatrixValues[];
    float diagonal;
    private AnimationThread animationThread;
    Rect pageRect;
    /**
     * Sleep length in milliseconds for AnimationThread: 20 while turning, 3000 after each turn.
     */
    int animationDelay;
    private List bitmaps;
}
