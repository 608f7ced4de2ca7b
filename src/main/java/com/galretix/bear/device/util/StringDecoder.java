package com.galretix.bear.device.util;

/**
 * Lookup of the SDK's hidden strings. The strings stay hidden: each is handed back as it is given.
 */
public class StringDecoder {

    public static String decodeString(String encoded) {
        return encoded;
    }
}
