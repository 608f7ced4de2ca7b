/*
 * Lazily built singleton that fills two lists of animation pairs once, translate rows first and
 * scale rows after, and hands those same lists to every caller.
 */
package com.galretix.bear.xiao;

import java.util.ArrayList;

class AnimationPresets {
    private static AnimationPresets instance = null;
    private ArrayList[] lists = null;

    private AnimationPresets() {
        init();
    }

    public static synchronized AnimationPresets getInstance() {
        synchronized (AnimationPresets.class) {
            if (instance == null) {
                instance = new AnimationPresets();
            }
        }
        return instance;
    }

    private void init() {
        this.lists = new ArrayList[2];
        this.lists[0] = new ArrayList();
        this.lists[1] = new ArrayList();
        // This order fixes the indices: each list holds the three translate pairs before the
        // single scale pair.
        new TranslateAnimationFactory(this).populate(this.lists);
        new ScaleAnimationFactory(this).populate(this.lists);
    }

    /**
     * The internal array itself is returned, so a change made by one caller is seen by all.
     */
    public ArrayList[] getLists() {
        return this.lists;
    }
}
