/*
 * Checked exception that every handler passes to the order callback, tagged with a Kind so callers
 * can tell a missing client, a user cancel and any other failure apart.
 */
package com.selritra.lehopay.exception;

public class PayException extends Exception {

    public enum Kind {
        NO_CLIENT,
        USER_CANCEL,
        UNKNOWN,
    }

    /**
     * Public and non-final, so it can be reassigned after construction.
     */
    public Kind kind;

    public PayException(Kind kind) {
        this.kind = kind;
    }

    public PayException(Kind kind, String detailMessage) {
        super(detailMessage);
        this.kind = kind;
    }

    public PayException(Kind kind, String detailMessage,
            Throwable throwable) {
        super(detailMessage, throwable);
        this.kind = kind;
    }

    public PayException(Kind kind, Throwable throwable) {
        super(throwable);
        this.kind = kind;
    }


}
