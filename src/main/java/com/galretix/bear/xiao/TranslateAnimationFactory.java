/*
 * Builds slide-plus-fade animations from eight-value rows. A row gives from and to X, from and to
 * Y, each as a fraction of the view's own size, then start and end alpha, then separate durations
 * for the slide and the fade. Each list gets three in/out pairs.
 */
package com.galretix.bear.xiao;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

class TranslateAnimationFactory extends AnimationFactory {
    final AnimationPresets parent;

    TranslateAnimationFactory(AnimationPresets animationPresets) {
        super(animationPresets);
        this.parent = animationPresets;
    }

    @Override
    public Animation createAnimation(float[] params) {
        AnimationSet animationSet = new AnimationSet(false);
        // Type 1 is Animation.RELATIVE_TO_SELF, so a value of 1.0 moves by one full view width or
        // height.
        TranslateAnimation translateAnimation = new TranslateAnimation(1, params[0], 1, params[1], 1, params[2], 1, params[3]);
        translateAnimation.setDuration((long) params[6]);
        animationSet.addAnimation(translateAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(params[4], params[5]);
        alphaAnimation.setDuration((long) params[7]);
        animationSet.addAnimation(alphaAnimation);
        return animationSet;
    }

    @Override
    public float[][] getInParams() {
        float[][] fArr = new float[6][];
        // Rows pair up as in, out. Pair one enters from the right while fading from 0.1 to 1, then
        // leaves to the left fading to 0.5. Pair two enters from below and leaves upward, and pair
        // three is a pure fade in and fade out.
        fArr[0] = new float[]{1.0f, 0.0f, 0.0f, 0.0f, 0.1f, 1.0f, this.duration, this.duration};
        fArr[1] = new float[]{0.0f, -1.0f, 0.0f, 0.0f, 1.0f, 0.5f, this.duration, this.duration};
        fArr[2] = new float[]{0.0f, 0.0f, 1.0f, 0.0f, 0.1f, 1.0f, this.duration, this.duration};
        fArr[3] = new float[]{0.0f, 0.0f, 0.0f, -1.0f, 1.0f, 0.5f, this.duration, this.duration};
        fArr[4] = new float[]{0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, this.duration, this.duration};
        fArr[5] = new float[]{0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, this.duration, this.duration};
        return fArr;
    }

    @Override
    public float[][] getOutParams() {
        float[][] fArr = new float[6][];
        // This mirrors the in list: pairs enter from the left and leave to the right, enter from
        // the top and leave downward, then repeat the same pure fade.
        fArr[0] = new float[]{-1.0f, 0.0f, 0.0f, 0.0f, 0.1f, 1.0f, this.duration, this.duration};
        fArr[1] = new float[]{0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.5f, this.duration, this.duration};
        fArr[2] = new float[]{0.0f, 0.0f, -1.0f, 0.0f, 0.1f, 1.0f, this.duration, this.duration};
        fArr[3] = new float[]{0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.5f, this.duration, this.duration};
        fArr[4] = new float[]{0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, this.duration, this.duration};
        fArr[5] = new float[]{0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, this.duration, this.duration};
        return fArr;
    }
}
