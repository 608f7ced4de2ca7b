/*
 * Shows adapter items as a vertical strip drawn like the faces of a turning drum. Drags and flings
 * change scrollOffset, and scrollBy turns that into a rotation angle and snap limits. Its
 * requestLayout makes onLayout recycle children that left the screen, fetch new ones from the
 * adapter and stack them again. Each child is painted from its drawing cache through a Camera
 * matrix as two rotated faces. firstIndex and lastIndex track the adapter range held as children,
 * and hiddenHeight keeps positions stable across recycling. FlingRunnable and LongPressRunnable
 * read and write this view's package fields.
 */
package com.galretix.bear.zijun.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Adapter;
import android.widget.AdapterView;

import java.util.LinkedList;

public class CylinderView extends AdapterView {

    /**
     * Children removed by recycleOffscreen, handed back to the adapter as convertViews in
     * first-in, first-out order.
     */
    private LinkedList recycledViews;

    /**
     * 0 when idle, 1 after a down that has stayed within the 50-pixel slop, 2 once the touch has
     * become a drag.
     */
    int touchState;
    private Rect hitRect;
    private OnEndListener listener;
    private Camera camera;
    private Matrix matrix;
    private Paint paint;
    private VelocityTracker velocityTracker;
    /**
     * Vertical offset of the content; layoutChildren places the first child at scrollOffset +
     * hiddenHeight.
     */
    private int scrollOffset;
    private int firstIndex;
    private int lastIndex;
    /**
     * scrollOffset captured at the start of a gesture or fling tick; scrollBy adds the total
     * displacement to it rather than accumulating steps.
     */
    int scrollBase;

    private boolean rotating;
    private int rotation;
    private int sideAngle;
    private boolean useLighting;
    private Adapter adapter;
    private Runnable longPressRunnable;
    private Runnable flingRunnable;
    /**
     * Lowest scroll offset allowed once known; Integer.MIN_VALUE, set in the constructor and by
     * setAdapter, means the end of the list has not yet been seen on screen.
     */
    private int boundary;
    /**
     * Sum of the slot heights, margins included, of items above the first child; grows as top
     * children are recycled and shrinks as fillAbove restores them.
     */
    int hiddenHeight;
    MotionScroller scroller;
    int downX;
    int downY;

    public CylinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchState = 0;
        sideAngle = 45;
        recycledViews = new LinkedList();
        rotating = true;
        useLighting = false;
        boundary = Integer.MIN_VALUE;
    }

    /**
     * Returns the index of the first child whose hit rectangle contains the point, or -1; the Rect
     * is created once and reused.
     */
    int childIndexAt(int x, int y) {
        if (hitRect == null)
            hitRect = new Rect();
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            view.getHitRect(hitRect);
            if (hitRect.contains(x, y))
                return i;
        }

        return -1;
    }

    /**
     * The camera pushes the pivot back by height before rotating about X and pulls it forward
     * after, so the face swings around an axis behind its plane. width and height are half sizes,
     * so preTranslate centres the bitmap on the origin and postTranslate moves that centre to the
     * child's centre. Without lighting, alpha falls by 2 per degree: rotationX -60 gives 255 - 120
     * = 135.
     */
    private void drawFace(Canvas canvas, Bitmap bitmap, int top, int left, int width, int height, float scaleFactor, float rotationX) {
        if (camera == null)
            camera = new Camera();
        camera.save();
        camera.translate(0.0F, 0.0F, height);
        camera.rotateX(rotationX);
        camera.translate(0.0F, 0.0F, -height);
        if (matrix == null)
            matrix = new Matrix();
        camera.getMatrix(matrix);
        camera.restore();
        matrix.preTranslate(-width, -height);
        matrix.postScale(scaleFactor, scaleFactor);
        matrix.postTranslate(left + width, top + height);
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
        }
        if (useLighting) {
            // Negative angles and those under 10 are raised to 10 before the filter is built.
            float angle = Math.max(10F, rotationX);
            LightingColorFilter colorfilter = createLightingFilter(angle);
            paint.setColorFilter(colorfilter);
        } else {
            int alpha = 255 - (int) (2.0F * Math.abs(rotationX));
            paint.setAlpha(alpha);
        }
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    private void handleDown(MotionEvent motionEvent) {
        removeCallbacks(flingRunnable);
        downX = (int) motionEvent.getX();
        downY = (int) motionEvent.getY();
        // The first child's slot top minus hiddenHeight equals the scrollOffset of the last
        // layout, so the drag is measured from where the content currently is.
        scrollBase = getTopEdge(getChildAt(0)) - hiddenHeight;
        // Cancelled by handleMove once the touch becomes a drag, or by fling when the gesture
        // ends.
        startLongPressTimer();
        if (velocityTracker != null)
            velocityTracker.recycle();
        velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(motionEvent);
        touchState = 1;
    }

    /**
     * index 1 inserts the view as the first child, as fillAbove needs; any other value appends it.
     * The drawing cache is enabled so drawChild can paint the rotated bitmap. Width is measured
     * exactly at 85% of this view's width (a 480-pixel view gives 408), and height with an
     * unspecified spec.
     */
    private void addChildAt(View view, int index) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null)
            layoutParams = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int position = index != 1 ? -1 : 0;
        view.setDrawingCacheEnabled(true);
        addViewInLayout(view, position, layoutParams, true);
        int widthSpec = MeasureSpec.EXACTLY | (int) (0.85F * (float) getWidth());
        view.measure(widthSpec, MeasureSpec.UNSPECIFIED);
    }

    /**
     * Top of the child's slot: its top minus the margin that layoutChildren added above it.
     */
    int getTopEdge(View view) {
        return view.getTop() - getVerticalMargin(view);
    }

    /**
     * Builds a snap target by cutting the angle down to a multiple of 90 and mapping it back with
     * scrollBy's 270 degrees per view height. With height 540 and rotation 100, remainder 10 gives
     * -(90 * 540) / 270 = -180. The target is clamped between boundary and 0 and handed to the
     * scroller as both its max and its min.
     */
    private void applyRotation() {
        int offset;
        int clamped;
        if (rotating) {
            // Java's % keeps the sign of rotation, so remainder ranges from -89 to 89.
            int remainder = rotation % 90;
            if (remainder < sideAngle + 45)
                offset = -((rotation - remainder) * getHeight()) / 270;
            else
                offset = (-(rotation + 90 - remainder)) * getHeight() / 270;
            // boundary is recorded once, the first time the last adapter item is the last child
            // and its slot ends above the bottom of the view.
            if (boundary == Integer.MIN_VALUE && lastIndex == adapter.getCount() - 1 && (getBottomEdge(getChildAt(getChildCount() - 1)) < getHeight() + 0))
                boundary = offset;
            if (offset > 0)
                clamped = 0;
            else {
                clamped = offset;
                if (offset < boundary)
                    clamped = boundary;
            }
            scroller.setMaxValue(clamped);
            scroller.setMinValue(clamped);
        } else {
            // Without rotation only the minimum is constrained, to the offset at which the end of
            // the list first came into view.
            if (boundary == Integer.MIN_VALUE) {
                if (lastIndex == adapter.getCount() - 1) {
                    if (getBottomEdge(getChildAt(getChildCount() - 1)) < getHeight()) {
                        boundary = scrollOffset;
                        scroller.setMinValue(boundary);
                    }
                }
            }
        }
    }

    /**
     * Releases the velocity tracker and cancels a pending long press. If a scroller is set, it
     * starts from scrollOffset with the given velocity and FlingRunnable is posted to drive it.
     * touchState is reset even when no scroller exists.
     */
    private void fling(float velocity) {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        removeCallbacks(longPressRunnable);
        if (flingRunnable == null)
            flingRunnable = new FlingRunnable(this);
        if (scroller != null) {
            scroller.start(scrollOffset, velocity, AnimationUtils.currentAnimationTimeMillis());
            post(flingRunnable);
        }
        touchState = 0;
    }

    /**
     * Notifies the listener only while the adapter's last item is loaded as a child.
     */
    final void notifyReachedEnd() {
        if (lastIndex == adapter.getCount() - 1 && listener != null)
            listener.onReachEnd();
    }

    /**
     * Child childIndex is adapter position firstIndex + childIndex; with firstIndex 3, child 2 is item 5.
     */
    void performLongClick(int childIndex) {
        View view = getChildAt(childIndex);
        int position = firstIndex + childIndex;
        long itemId = adapter.getItemId(position);
        android.widget.AdapterView.OnItemLongClickListener onItemLongClickListener = getOnItemLongClickListener();
        if (onItemLongClickListener != null)
            onItemLongClickListener.onItemLongClick(this, view, position, itemId);
    }

    private void performClick(int x, int y) {
        int index = childIndexAt(x, y);
        if (index != -1) {
            View view = getChildAt(index);
            int position = index + firstIndex;
            long itemId = adapter.getItemId(position);
            performItemClick(view, position, itemId);
        }
    }

    /**
     * The touch becomes a drag once it leaves a 50-pixel square around the down point, edges
     * inclusive: from (100, 200), a move to (140, 260) exceeds 250 and switches to state 2.
     * Returns true only then, which lets onInterceptTouchEvent take the gesture from the child.
     */
    private boolean handleMove(MotionEvent motionevent) {
        int x = (int) motionevent.getX();
        int y = (int) motionevent.getY();
        boolean moved;
        if (x >= downX + -50 && x <= downX + 50 && y >= downY + -50 && y <= downY + 50) {
            moved = false;
        } else {
            removeCallbacks(longPressRunnable);
            touchState = 2;
            moved = true;
        }
        return moved;
    }

    /**
     * The margin above and below each child is 15% of its measured height, truncated: 100 pixels
     * gives 14.
     */
    private int getVerticalMargin(View view) {
        return (int) ((view.getMeasuredHeight() * 0.29999995F) / 2.0F);
    }

    /**
     * Converts degrees into a multiplier of 200 cos + 55 and an added highlight of 70 cos^200,
     * each capped at 255. At 10 degrees these are 251 and 3; the high power makes the highlight
     * fall to 0 a few degrees further out.
     */
    private LightingColorFilter createLightingFilter(float degrees) {
        double radians = Math.PI * (double) degrees / 180D;
        int mul = (int) (200D * Math.cos(radians)) + 55;
        int add = (int) (70D * Math.pow(Math.cos(radians), 200D));
        int mulChannel;
        int addChannel;
        if (mul > 255)
            mulChannel = 255;
        else
            mulChannel = mul;
        if (add > 255)
            addChannel = 255;
        else
            addChannel = add;
        return new LightingColorFilter(Color.rgb(mulChannel, mulChannel, mulChannel), Color.rgb(addChannel, addChannel, addChannel));
    }

    private int getBottomEdge(View view) {
        return view.getBottom() + getVerticalMargin(view);
    }

    /**
     * A replacement scroller starts from the old one's position and velocity so an ongoing motion
     * carries on; without rotation its maximum is set to 0.
     */
    public void setScroller(MotionScroller newScroller) {
        if (scroller != null)
            newScroller.start(scroller.getPosition(), scroller.getVelocity(), AnimationUtils.currentAnimationTimeMillis());
        scroller = newScroller;
        if (!rotating)
            scroller.setMaxValue(0.0F);
    }

    private void startLongPressTimer() {
        if (longPressRunnable == null)
            longPressRunnable = new LongPressRunnable(this);
        // A down reaches both onInterceptTouchEvent and onTouchEvent: one press arms one timer.
        removeCallbacks(longPressRunnable);
        postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
    }

    /**
     * Drops children whose slots lie wholly off-screen after a shift of offset. Top children go only
     * while the last adapter item is not loaded; each raises firstIndex and adds its slot to
     * hiddenHeight so the rest keep their place. Bottom children go only once firstIndex is above
     * 0, and each lowers lastIndex. Both loops always leave at least one child.
     */
    private void recycleOffscreen(int offset) {
        int childCount;
        View lastChild;
        childCount = getChildCount();
        if (lastIndex != adapter.getCount() - 1 && childCount > 1) {
            View view = getChildAt(0);
            while (view != null && getBottomEdge(view) + offset < 0) {
                removeViewInLayout(view);
                childCount--;
                recycledViews.addLast(view);
                firstIndex = 1 + firstIndex;
                hiddenHeight = getChildHeightWithMargin(view) + hiddenHeight;
                if (childCount <= 1)
                    view = null;
                else
                    view = getChildAt(0);
            }
        }
        if (firstIndex == 0 || childCount <= 1)
            return;
        lastChild = getChildAt(childCount - 1);
        do {
            if (lastChild == null || getTopEdge(lastChild) + offset <= getHeight())
                return;
            removeViewInLayout(lastChild);
            childCount--;
            recycledViews.addLast(lastChild);
            lastIndex = -1 + lastIndex;
            if (childCount <= 1)
                lastChild = null;
            else
                lastChild = getChildAt(childCount - 1);
        } while (true);
    }

    public void setOnEndListener(OnEndListener endListener) {
        listener = endListener;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        System.currentTimeMillis();
        super.dispatchDraw(canvas);
        System.currentTimeMillis();
    }

    /**
     * Falls back to normal drawing when no drawing cache exists. Otherwise it draws the cached
     * bitmap twice, as the current face and the face 90 degrees away, and returns false.
     */
    @Override
    protected boolean drawChild(Canvas canvas, View view, long drawingTime) {
        boolean drawn = false;
        Bitmap bitmap = view.getDrawingCache();
        if (bitmap == null) {
            drawn = super.drawChild(canvas, view, drawingTime);
        } else {
            int top = view.getTop();
            int left = view.getLeft();
            int width = view.getWidth();
            int height = view.getHeight();
            int halfWidth = width / 2;
            int halfHeight = height / 2;
            int center = getHeight() / 2;
            float distance = (float) (top + view.getHeight() / 2 - center) / (float) center;
            float depth = 0.15F;
            // With the cosine of 0, scale works out to 1.0 - 0.15 * 0 = 1.0.
            float scale = (float) (1.0D - depth * (1.0D - Math.cos(0.0F)));
            // Normalises into 0 to 90: rotation -30 gives -30 % 90 = -30, plus 90 = 60, so the
            // else branch draws the 60-degree face and then the -30-degree one.
            float angle = ((float) rotation - 0.0F * 20F) % 90F;
            if (angle < 0.0F)
                angle += 90F;
            // Draw the face turning away first so the nearer face ends up on top
            if (angle < 45F) {
                drawFace(canvas, bitmap, top, left, halfWidth, halfHeight, scale, angle - 90F);
                drawFace(canvas, bitmap, top, left, halfWidth, halfHeight - 2, scale, angle);
            } else {
                drawFace(canvas, bitmap, top, left, halfWidth, halfHeight, scale, angle);
                drawFace(canvas, bitmap, top, left, halfWidth, halfHeight - 2, scale, angle - 90F);
            }
        }
        return drawn;
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    private int getChildHeightWithMargin(View view) {
        return view.getMeasuredHeight() + getVerticalMargin(view) * 2;
    }

    @Override
    public View getSelectedView() {
        throw new UnsupportedOperationException("Not supported");
    }

    /**
     * A down arms click and long-press tracking while there are children, a move past the slop
     * returns true so this view takes over, and any other action ends the gesture through fling(0).
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionevent) {
        boolean intercepted = false;
        switch (motionevent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (getChildCount() != 0)
                    handleDown(motionevent);
                break;

            case MotionEvent.ACTION_MOVE:
                intercepted = handleMove(motionevent);
                break;

            default:
                fling(0.0F);
                break;
        }
        return intercepted;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter != null) {
            if (getChildCount() == 0) {
                // lastIndex -1 makes fillBelow start at adapter item 0, stacking from
                // scrollOffset.
                lastIndex = -1;
                fillBelow(scrollOffset, 0);
            } else {
                // How far the first child moves in this layout, so recycling and filling test
                // edges where they will sit after layoutChildren.
                int offset = scrollOffset + hiddenHeight;
                offset -= getTopEdge(getChildAt(0));
                recycleOffscreen(offset);
                fillEdges(offset);
            }
            layoutChildren();
            invalidate();
        }
    }

    /**
     * Stacks children downward from scrollOffset + hiddenHeight, each centred horizontally with
     * its margin above and below. A measured height of 100 with margin 14 puts the next child 128
     * pixels lower.
     */
    private void layoutChildren() {
        int i = 0;
        int offset = scrollOffset;
        int y = offset + hiddenHeight;
        // Because amplitude is zero, shiftX is always 0.
        float amplitude = 0.0F * (float) getWidth();
        float frequency = 1.0F / (0.9F * (float) getHeight());
        while (i < getChildCount()) {
            View view = getChildAt(i);
            int shiftX = (int) (amplitude * Math.sin(6.2831853071795862D * (double) frequency * (double) y));
            int childWidth = view.getMeasuredWidth();
            int childHeight = view.getMeasuredHeight();
            int childLeft = shiftX + (getWidth() - childWidth) / 2;
            int childTop = y + getVerticalMargin(view);
            view.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
            y += childHeight + 2 * getVerticalMargin(view);
            i++;
        }
    }

    /**
     * Returns false while there are no children. On up, a press that never became a drag is a
     * click with no fling velocity, while a drag reads its Y velocity in pixels per second. Moves
     * during a drag scroll by the total displacement from downY.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        float velocity = 0.0F;
        boolean handled;

        if (getChildCount() == 0)
            handled = false;
        else {
            switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    handleDown(motionEvent);
                    break;

                case MotionEvent.ACTION_UP:
                    if (touchState == 1)
                        performClick((int) motionEvent.getX(), (int) motionEvent.getY());
                    else if (touchState == 2) {
                        velocityTracker.addMovement(motionEvent);
                        velocityTracker.computeCurrentVelocity(1000);
                        velocity = velocityTracker.getYVelocity();
                    }
                    fling(velocity);
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (touchState == 1)
                        handleMove(motionEvent);
                    if (touchState == 2) {
                        velocityTracker.addMovement(motionEvent);
                        scrollBy((int) motionEvent.getY() - downY);
                    }
                    break;

                default:
                    fling(0.0F);
                    break;
            }
            handled = true;
        }
        return handled;
    }

    /**
     * Sets the offset absolutely from scrollBase. Rotation turns 270 degrees per view height,
     * shifted by sideAngle: height 540 and offset -180 give 90 + 45 = 135. requestLayout then has
     * onLayout recycle, fill and reposition children.
     */
    void scrollBy(int distance) {
        scrollOffset = scrollBase + distance;
        if (rotating)
            rotation = -((270 * scrollOffset) / getHeight()) + sideAngle;
        applyRotation();
        requestLayout();
    }

    /**
     * Reads the current first and last children, so at least one must exist; recycleOffscreen
     * always leaves one.
     */
    private void fillEdges(int offset) {
        fillBelow(getBottomEdge(getChildAt(getChildCount() - 1)), offset);
        fillAbove(getTopEdge(getChildAt(0)), offset);
    }

    /**
     * Appends items after lastIndex while the running bottom plus offset is above the view's bottom.
     * With bottom 400, offset 0, height 540 and 128-pixel slots, two items are added: 400 becomes 528,
     * then 656.
     */
    private void fillBelow(int lastBottom, int offset) {
        int bottom = lastBottom;
        while (bottom + offset < getHeight() && lastIndex < adapter.getCount() - 1) {
            lastIndex = 1 + lastIndex;
            View view = adapter.getView(lastIndex, obtainRecycledView(), this);
            addChildAt(view, 0);
            bottom += getChildHeightWithMargin(view);
        }
    }

    /**
     * Prepends items before firstIndex while the running top plus offset is below 0. hiddenHeight drops
     * by each new slot, which moves the first child's stacked position up while the children
     * already shown keep their place.
     */
    private void fillAbove(int firstTop, int offset) {
        int top = firstTop;
        while (top + offset > 0 && firstIndex > 0) {
            firstIndex = -1 + firstIndex;
            View view = adapter.getView(firstIndex, obtainRecycledView(), this);
            addChildAt(view, 0x1);
            int height = getChildHeightWithMargin(view);
            top -= height;
            hiddenHeight = hiddenHeight - height;
        }
    }

    /**
     * Returns the oldest recycled view, or null when none are left so the adapter creates a new
     * one.
     */
    private View obtainRecycledView() {
        View view;
        if (recycledViews.size() == 0)
            view = null;
        else
            view = (View) recycledViews.removeFirst();

        return view;
    }

    /**
     * Clearing the children, the scroll state and the recycled views makes the next onLayout refill
     * from adapter item 0 at the top.
     */
    @Override
    public void setAdapter(Adapter newAdapter) {
        adapter = newAdapter;
        firstIndex = 0;
        hiddenHeight = 0;
        scrollOffset = 0;
        rotation = 0;
        boundary = Integer.MIN_VALUE;
        recycledViews.clear();
        removeAllViewsInLayout();
        requestLayout();
    }

    @Override
    public void setSelection(int position) {
        throw new UnsupportedOperationException("Not supported");
    }
}
