/*
 * Base for builders that turn rows of float parameters into Animation objects and append them as
 * in/out AnimationPair entries to two shared lists. Index 0 receives the pairs from getInParams
 * and index 1 those from getOutParams. Subclasses define the row layout and how one row becomes an
 * animation.
 */
package com.galretix.bear.xiao;

import android.view.animation.Animation;

import java.util.ArrayList;

abstract class AnimationFactory {
    protected float duration;
    final AnimationPresets presets;

    AnimationFactory(AnimationPresets animationPresets) {
        this.presets = animationPresets;
        // This default length in milliseconds is read by subclasses when they build their
        // parameter rows.
        this.duration = 500.0f;
    }

    // Parameter rows come in pairs: even index is the "in" animation, the next one the "out" animation.
    private final void addPairs(ArrayList pairs, float[][] rows) {
        // The row count must be even, since rows[i + 1] is read for each i.
        int length = rows.length;
        int i = 0;
        while (i < length) {
            AnimationPair pair = new AnimationPair(this.presets);
            pair.inAnimation = createAnimation(rows[i]);
            pair.outAnimation = createAnimation(rows[i + 1]);
            pair.owner = this;
            pair.inParams = rows[i];
            pair.outParams = rows[i + 1];
            pairs.add(pair);
            i += 2;
        }
    }

    protected abstract Animation createAnimation(float[] params);

    /**
     * The array must hold at least two lists. Each call appends, so calling it twice duplicates
     * the pairs.
     */
    public final void populate(ArrayList[] arrayListArr) {
        addPairs(arrayListArr[0], getInParams());
        addPairs(arrayListArr[1], getOutParams());
    }

    protected abstract float[][] getInParams();

    protected abstract float[][] getOutParams();
}
