/*
 * Parses a ";"-separated string of key=value items into a map, stripping braces and double quotes.
 * When the value under "result" contains "&", its inner pairs are stored as separate entries.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public final class ParamUtils {

    private ParamUtils() {
        throw new AssertionError("no instance!");
    }

    /**
     * Returns null for null or empty input. Example: resultStatus={9000};result={a=1&b="2"} gives
     * resultStatus=9000, a=1, b=2, and no entry under "result".
     */
    public static Map<String, String> parse(String transResult) {
        Map<String, String> resultMap = null;
        if (!TextUtils.isEmpty(transResult)) {
            resultMap = new HashMap<>();
            String[] result = transResult.split(";");
            for (String entry : result) {
                // The limit of 2 keeps any later "=" inside the value.
                String[] itemKV = entry.split("=", 2);
                String itemKey = itemKV.length > 0 ? itemKV[0] : "";
                String itemVal = itemKV.length > 1 ? itemKV[1] : "";
                if ("result".equalsIgnoreCase(itemKey)) {
                    itemVal = stripContent(itemVal);
                    if (TextUtils.isEmpty(itemVal)
                            || !itemVal.contains("&")) {
                        // A result value with no "&" is kept whole under its own key.
                        resultMap.put(stripQuotation(itemKey), itemVal);
                        continue;
                    }
                    // The "result" value holds its own "&"-separated key=value pairs.
                    String[] repResultItem = itemVal.split("&");
                    for (String aRepResult : repResultItem) {
                        // This split has no limit, so for a=1=2 only the text up to the second
                        // "=", here 1, is kept.
                        String[] itemKVPair = aRepResult.split("=");
                        String ik = itemKVPair.length > 0 ? itemKVPair[0] : "";
                        String iv = itemKVPair.length > 1 ? itemKVPair[1] : "";
                        resultMap.put(stripQuotation(ik), stripQuotation(iv));
                    }
                } else {
                    itemVal = stripContent(itemVal);
                    resultMap.put(stripQuotation(itemKey), itemVal);
                }
            }
        }
        return resultMap;
    }

    private static String stripQuotation(String str) {
        return TextUtils.isEmpty(str)
                ? ""
                : str.trim().replaceAll("\"", "");
    }

    /**
     * Removes one leading "{" and one trailing "}" after trimming, then trims again and deletes
     * every double quote; "{}" becomes an empty string.
     */
    private static String stripContent(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        str = str.trim();
        if (!TextUtils.isEmpty(str) && str.startsWith("{")) {
            str = str.substring(1, str.length());
        }
        if (!TextUtils.isEmpty(str) && str.endsWith("}")) {
            int idx = str.length() - 1;
            if (idx >= 0) {
                str = str.substring(0, idx);
            }
        }
        str = str.trim();
        return str.replaceAll("\"", "");
    }

    /**
     * Always returns true; context is not read.
     */
    public static boolean isSupported(Context context) {
        return true;
    }
}
