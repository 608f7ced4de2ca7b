package com.galretix.bear.zijun.ui;

/**
 * The motion behind a CylinderView's flings: a position in pixels and a velocity in pixels per second. Inside its
 * bounds friction slows it; outside them a damped spring draws it back to the nearest bound. The host creates one
 * and hands it to CylinderView.setScroller.
 */
public class MotionScroller {

    private static final float FRICTION = 3F;
    private static final float STIFFNESS = 150F;
    private static final float DAMPING = 2F * (float) Math.sqrt(STIFFNESS);
    private static final long STEP_MS = 4;

    private float position;
    private float velocity;
    private long time;
    private float maxValue = Float.MAX_VALUE;
    private float minValue = -Float.MAX_VALUE;

    public void start(float position, float velocity, long time) {
        this.position = position;
        this.velocity = velocity;
        this.time = time;
    }

    /** Moves the motion on to the given time, in steps of a few milliseconds. */
    public void update(long now) {
        for (; time < now; time += STEP_MS) {
            float dt = Math.min(STEP_MS, now - time) / 1000F;
            float bound = position > maxValue ? maxValue : position < minValue ? minValue : position;
            float acceleration = bound == position ? -FRICTION * velocity : STIFFNESS * (bound - position) - DAMPING * velocity;
            velocity += acceleration * dt;
            position += velocity * dt;
        }
    }

    public float getPosition() {
        return position;
    }

    public float getVelocity() {
        return velocity;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    public void setMinValue(float minValue) {
        this.minValue = minValue;
    }

    /** Whether the motion has settled: within positionSlop of its bounds and slower than velocitySlop. */
    public boolean isWithinBounds(float positionSlop, float velocitySlop) {
        return position <= maxValue + positionSlop && position >= minValue - positionSlop && Math.abs(velocity) < velocitySlop;
    }
}
