package com.galretix.bear.ziyan;

import android.view.View;
import android.view.ViewGroup;

import java.util.function.Predicate;

/** Finds a view in a tree, as a test's finger would. */
public final class Views {

    public static View find(View view, Predicate<View> test) {
        if (test.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
