package com.galretix.bear.zijun.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CylinderViewTest {

    @Test
    public void dragFlingsToTheEndAndAHeldPressLongClicksOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CylinderView cylinder = new CylinderView(activity, null);
        cylinder.setScroller(new MotionScroller());
        List<String> events = new ArrayList<>();
        cylinder.setOnEndListener(() -> events.add("end"));
        cylinder.setOnItemLongClickListener((parent, view, position, id) -> events.add("long " + position));
        cylinder.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1,
                new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"}));
        activity.setContentView(cylinder);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, cylinder.getFirstVisiblePosition());
        assertTrue(cylinder.getChildCount() > 1 && cylinder.getChildCount() < 10);

        cylinder.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 300, 0));
        cylinder.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 100, 100, 0));
        cylinder.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_MOVE, 100, -300, 0));
        cylinder.dispatchTouchEvent(MotionEvent.obtain(0, 60, MotionEvent.ACTION_UP, 100, -600, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(List.of("end"), events);
        assertEquals("9", ((android.widget.TextView) cylinder.getChildAt(cylinder.getChildCount() - 1)).getText().toString());

        cylinder.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, cylinder.getChildAt(0).getBottom() - 2, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, events.size());
        assertTrue(events.get(1).startsWith("long "));
    }

    @Test
    public void aViewWithoutChildrenTakesATouchAndANewAdapterStartsAtItsFirstItem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CylinderView cylinder = new CylinderView(activity, null);
        cylinder.setScroller(new MotionScroller());
        activity.setContentView(cylinder);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(cylinder.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 300, 0)));
        cylinder.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 300, 0));

        List<Integer> clicked = new ArrayList<>();
        cylinder.setOnItemClickListener((parent, view, position, id) -> clicked.add(position));
        cylinder.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1,
                new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"}));
        shadowOf(Looper.getMainLooper()).idle();
        cylinder.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 300, 0));
        cylinder.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 100, 100, 0));
        cylinder.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_MOVE, 100, -300, 0));
        cylinder.dispatchTouchEvent(MotionEvent.obtain(0, 60, MotionEvent.ACTION_UP, 100, -600, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("9", ((android.widget.TextView) cylinder.getChildAt(cylinder.getChildCount() - 1)).getText().toString());

        cylinder.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[]{"a", "b", "c"}));
        shadowOf(Looper.getMainLooper()).idle();
        View first = cylinder.getChildAt(0);
        assertEquals("a", ((android.widget.TextView) first).getText().toString());
        assertTrue(first.getTop() >= 0 && first.getTop() < first.getHeight());
        cylinder.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, first.getTop() + 2, 0));
        cylinder.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, first.getTop() + 2, 0));
        assertEquals(List.of(0), clicked);
    }

    @Test
    public void scrollerSettlesOnItsBoundsOnly() {
        MotionScroller outside = new MotionScroller();
        outside.setMaxValue(0);
        outside.setMinValue(-500);
        outside.start(200, 0, 0);
        assertFalse(outside.isWithinBounds(0.5F, 0.4F));
        outside.update(3000);
        assertEquals(0, outside.getPosition(), 0.5F);
        assertTrue(outside.isWithinBounds(0.5F, 0.4F));

        MotionScroller inside = new MotionScroller();
        inside.setMaxValue(0);
        inside.setMinValue(-5000);
        inside.start(0, -1000, 0);
        inside.update(100);
        assertTrue(inside.getPosition() < -50 && inside.getVelocity() < -500);
        assertFalse(inside.isWithinBounds(0.5F, 0.4F));
        inside.update(10000);
        assertTrue(inside.isWithinBounds(0.5F, 0.4F));
        assertEquals(-1000 / 3F, inside.getPosition(), 5F);
    }
}
