/*
 * Turns an error code and raw message into the text that callers display.
 */
package cn.ralvefen.commonlibrary.http.exception;

/**
 * 错误信息翻译器
 *
 */

public interface ErrorTranslator {
    String translate(int code, String msg);
}
