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
    public Animation createAnimation(float[] fArr) {
        AnimationSet animationSet = new AnimationSet(false);
        ScaleAnimation scaleAnimation = new ScaleAnimation(fArr[0], fArr[1], fArr[2], fArr[3], 1, fArr[4], 1, fArr[5]);
        scaleAnimation.setDuration((long) fArr[6]);
        animationSet.addAnimation(scaleAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(fArr[7], fArr[8]);
        alphaAnimation.setDuration((long) fArr[6]);
        animationSet.addAnimation(alphaAnimation);
        return animationSet;
    }

    @Override
    public float[][] getInParams() {
        float[][] fArr = new float[2][];
        fArr[0] = new float[]{0.0f, 1.0f, 0.0f, 1.0f, 0.5f, 0.5f, this.duration, 0.5f, 1.0f};
        fArr[1] = new float[]{1.0f, 0.0f, 1.0f, 0.0f, 0.5f, 0.5f, this.duration, 1.0f, 1.0f};
        return fArr;
    }

    @Override
    public float[][] getOutParams() {
        float[][] fArr = new float[2][];
        fArr[0] = new float[]{0.0f, 1.0f, 0.0f, 1.0f, 0.5f, 0.5f, this.duration, 0.5f, 1.0f};
        fArr[1] = new float[]{1.0f, 0.0f, 1.0f, 0.0f, 0.5f, 0.5f, this.duration, 1.0f, 1.0f};
        return fArr;
    }
}
