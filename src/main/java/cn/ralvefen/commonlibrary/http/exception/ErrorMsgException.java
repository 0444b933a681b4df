/*
 * Unchecked exception that pairs a numeric error code with its message. An optional translator
 * rebuilds getMessage() from the code and the raw message, and HttpProtocol attaches one before
 * emitting the error.
 */
package cn.ralvefen.commonlibrary.http.exception;

import cn.ralvefen.commonlibrary.http.ApiConstants;

/**
 * 服务器返回的code异常,对应code值
 *
 */

public class ErrorMsgException extends RuntimeException {

    private int code;

    public int getCode() {
        return code;
    }

    public ErrorMsgException(String message, int code) {
        super(message);
        this.code = code;
    }

    public ErrorMsgException(int code) {
        super(ApiConstants.ERROR_MSG_RUNTIME);
        this.code = code;
    }

    public ErrorMsgException(int code, Throwable cause) {
        super(cause);
        this.code = code;
    }

    public ErrorMsgException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    /**
     * While this is null, getMessage() returns the raw message unchanged.
     */
    private ErrorTranslator mTranslator;

    public ErrorTranslator getTranslator() {
        return mTranslator;
    }

    public void setTranslator(ErrorTranslator translator) {
        mTranslator = translator;
    }

    @Override
    public String getMessage() {
        return mTranslator != null ? mTranslator.translate(code, super.getMessage()) : super.getMessage();
    }

    /**
     * Ignores the stored translator and uses the one passed in, which must not be null because it
     * is called directly.
     */
    public String getMessage(ErrorTranslator translator) {
        return translator.translate(code, super.getMessage());
    }
}
