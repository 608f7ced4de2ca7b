/*
 * Builds scale-plus-fade animations from nine-value rows. A row gives from and to X scale, from
 * and to Y scale, pivot X and Y, a duration shared by both parts, and start and end alpha. It
 * supplies one in/out pair to each list.
 */
package com.galretix.bear.xiao;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

class ScaleAnimationFactory extends AnimationFactory {
    final AnimationPresets parent;

    ScaleAnimationFactory(AnimationPresets animationPresets) {
        super(animationPresets);
        this.parent = animationPresets;
    }

    @Override
    public Animation createAnimation(float[] params) {
        AnimationSet animationSet = new AnimationSet(false);
        // Pivot type 1 is Animation.RELATIVE_TO_SELF, so a pivot of 0.5, 0.5 scales around the
        // view's center.
        ScaleAnimation scaleAnimation = new ScaleAnimation(params[0], params[1], params[2], params[3], 1, params[4], 1, params[5]);
        scaleAnimation.setDuration((long) params[6]);
        animationSet.addAnimation(scaleAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(params[7], params[8]);
        alphaAnimation.setDuration((long) params[6]);
        animationSet.addAnimation(alphaAnimation);
        return animationSet;
    }

    @Override
    public float[][] getInParams() {
        float[][] fArr = new float[2][];
        // Example: the first row grows from 0 to full size while alpha goes from 0.5 to 1. The
        // second shrinks to 0 at full alpha, and both run for duration milliseconds.
        fArr[0] = new float[]{0.0f, 1.0f, 0.0f, 1.0f, 0.5f, 0.5f, this.duration, 0.5f, 1.0f};
        fArr[1] = new float[]{1.0f, 0.0f, 1.0f, 0.0f, 0.5f, 0.5f, this.duration, 1.0f, 1.0f};
        return fArr;
    }

    @Override
    public float[][] getOutParams() {
        float[][] fArr = new float[2][];
        // These are the same rows as getInParams, so both lists get an identical pair.
        fArr[0] = new float[]{0.0f, 1.0f, 0.0f, 1.0f, 0.5f, 0.5f, this.duration, 0.5f, 1.0f};
        fArr[1] = new float[]{1.0f, 0.0f, 1.0f, 0.0f, 0.5f, 0.5f, this.duration, 1.0f, 1.0f};
        return fArr;
    }
}
