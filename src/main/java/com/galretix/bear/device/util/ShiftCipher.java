package com.galretix.bear.device.util;

public class ShiftCipher {

    private static int[] shifts = {};

    public static String encrypt(String strSrc) {
        if (strSrc == null) {
            return StringDecoder.decodeString("");
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            char[] charArray = strSrc.toCharArray();
            try {
                for (int i = 0; i < charArray.length; i++) {
                    int current = (int) charArray[i];
                    stringBuilder.append((char) (current + shifts[i % shifts.length]));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return stringBuilder.toString();
        }
    }

    public static String decrypt(String strSrc) {
        if (strSrc == null) {
            return StringDecoder.decodeString("");
        } else {
            char[] charArray = new StringBuilder(strSrc).toString().toCharArray();
            StringBuilder stringBuilder = new StringBuilder();
            try {
                for (int i = 0; i < charArray.length; i++) {
                    int current = (int) charArray[i];
                    stringBuilder.append((char) (current - shifts[i % shifts.length]));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return stringBuilder.toString();
        }
    }

}
