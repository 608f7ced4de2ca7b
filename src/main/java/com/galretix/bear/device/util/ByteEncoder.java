package com.galretix.bear.device.util;

public class ByteEncoder {

    public static String encode(String text) {
        byte[] src = text.getBytes();
        byte[] key = Constants.encodingKey.getBytes();

        StringBuilder buffer = new StringBuilder();
        int current;
        for (int i = 0, n = src.length; i < n; i++) {
            current = src[i] + key[i % key.length];
            buffer.append(StringDecoder.decodeString("") + current);
        }
        return buffer.toString();
    }
}
