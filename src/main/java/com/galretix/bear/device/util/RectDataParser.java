package com.galretix.bear.device.util;

import android.graphics.Rect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class RectDataParser {


    public int[] firstInts;
    public int[] secondInts;
    public int[] thirdInts;
    public Rect bounds = new Rect();

    public static RectDataParser parse(final byte[] data) {
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.nativeOrder());
        if (buffer.get() == 0) {
            return null;
        } else {
            RectDataParser result = new RectDataParser();
            result.firstInts = new int[buffer.get()];
            result.secondInts = new int[buffer.get()];
            result.thirdInts = new int[buffer.get()];
            checkCount(result.firstInts.length);
            checkCount(result.secondInts.length);
            buffer.getInt();
            buffer.getInt();
            result.bounds.left = buffer.getInt();
            result.bounds.right = buffer.getInt();
            result.bounds.top = buffer.getInt();
            result.bounds.bottom = buffer.getInt();
            buffer.getInt();
            readInts(result.firstInts, buffer);
            readInts(result.secondInts, buffer);
            readInts(result.thirdInts, buffer);
            return result;
        }
    }


    private static void checkCount(int count) {
        if (count == 0 || (count & 1) != 0) {
            throw new RuntimeException(StringDecoder.decodeString("") + count);
        }
    }

    private static void readInts(final int[] values, ByteBuffer buffer) {
        for (int i = 0, n = values.length; i < n; i++) {
            values[i] = buffer.getInt();
        }
    }
}
