package cn.ralvefen.commonlibrary.utils;

/**
 * 字符串工具
 *
 */
public class StringUtil {

    private StringUtil() {
    }

    /**
     * 把字符串中的unicode转义(如 \u4e2d\u6587)还原成字符,用于打印服务器返回的json
     */
    public static String decode(String text) {
        if (text == null || text.indexOf("\\u") < 0) {
            return text;
        }
        int length = text.length();
        StringBuilder sb = new StringBuilder(length);
        int i = 0;
        while (i < length) {
            char c = text.charAt(i);
            if (c == '\\' && i + 5 < length && text.charAt(i + 1) == 'u' && isHex(text, i + 2)) {
                sb.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
                i += 6;
            } else if (c == '\\' && i + 1 < length && text.charAt(i + 1) == '\\') {
                // 转义的反斜杠原样保留
                sb.append("\\\\");
                i += 2;
            } else {
                sb.append(c);
                i++;
            }
        }
        return sb.toString();
    }

    private static boolean isHex(String text, int start) {
        for (int i = start; i < start + 4; i++) {
            if (Character.digit(text.charAt(i), 16) < 0) {
                return false;
            }
        }
        return true;
    }
}
