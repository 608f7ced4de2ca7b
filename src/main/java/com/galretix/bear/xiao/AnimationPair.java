/*
 * Holds one in/out animation pair together with the parameter rows and the factory that made it,
 * plus the preset registry it belongs to.
 */
package com.galretix.bear.xiao;

import android.view.animation.Animation;

public class AnimationPair {
    public Animation inAnimation;
    public Animation outAnimation;
    AnimationFactory owner;
    float[] inParams;
    float[] outParams;
    final AnimationPresets registry;

    protected AnimationPair(AnimationPresets animationPresets) {
        this.registry = animationPresets;
    }
}
