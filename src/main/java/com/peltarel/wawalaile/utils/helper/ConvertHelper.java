/*
 * Turns the server's conversion string into a bit mask of TO_COIN and TO_GIFT. It then answers
 * whether each option is allowed, from either the mask or the raw string.
 */
package com.peltarel.wawalaile.utils.helper;

/**
 * 用于抓娃娃而不直接到账退币返回的
 */
public class ConvertHelper {

    /**
     * 仅娃娃
     */
    public static final int NO_CONVERT = 0x00;
    /**
     * 退币
     */
    public static final int TO_COIN = 0x01;
    /**
     * 礼物支持
     */
    public static final int TO_GIFT = 0x02;

    // 将服务器给的字符串变成数值

    public static final String STR_NO_CONVERT = "1";
    public static final String STR_TO_COIN = "2";
    public static final String STR_TO_GIFT = "3";

    public static int str2value(String convertString) {
        int value = NO_CONVERT;
        if (convertString != null) {
            // Tests by substring, so "2,3" yields TO_COIN | TO_GIFT = 0x03, "1" yields 0, and null
            // yields NO_CONVERT.
            if (convertString.contains(STR_TO_COIN)) {
                value |= TO_COIN;
            }

            if (convertString.contains(STR_TO_GIFT)) {
                value |= TO_GIFT;
            }
        }

        return value;
    }

    public static boolean canToCoin(int value) {
        // Checks only the TO_COIN bit, so 0x03 passes and 0x02 does not.
        return (value & TO_COIN) > 0;
    }

    public static boolean canToCoin(String convertString) {
        return canToCoin(str2value(convertString));
    }

    public static boolean canToGift(int value) {
        return (value & TO_GIFT) > 0;
    }

    public static boolean canToGift(String convertString) {
        return canToGift(str2value(convertString));
    }
}
