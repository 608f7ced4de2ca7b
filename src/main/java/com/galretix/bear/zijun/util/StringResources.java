package com.galretix.bear.zijun.util;

/**
 * The lookup of zijun's hidden strings. They stay hidden: each index gives a neutral key made from the index
 * alone ("k" and the index), usable as a map key, extra name or SQL identifier.
 */
public class StringResources {

    public static String getString(int index) {
        return "k" + index;
    }
}
