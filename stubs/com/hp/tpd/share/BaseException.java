// Stand-in for the console framework's checked REST exception (outside code, not available): a message,
// the HTTP status code the REST layer answers with, and an optional extended error (message key and arguments).
package com.hp.tpd.share;

import com.hp.tpd.share.chrp.errors.ExtendedErrorMessage;

public class BaseException extends Exception {

    private static final long serialVersionUID = 1L;

    /** Code used when none is given: a request the module refuses. */
    private static final int DEFAULT_HTTP_STATUS = 400;

    /** Code used for a wrapped exception of another kind: a failure behind the request. */
    private static final int INTERNAL_ERROR_STATUS = 500;

    private int httpStatusCode;

    private ExtendedErrorMessage extendedErrorMessage;

    public BaseException(String message) {
        this(message, DEFAULT_HTTP_STATUS);
    }

    public BaseException(String message, int httpStatus) {
        super(message);
        this.httpStatusCode = httpStatus;
    }

    /** Wraps another exception; a wrapped BaseException passes on its code and extended error. */
    public BaseException(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
        if (cause instanceof BaseException) {
            this.httpStatusCode = ((BaseException) cause).getHttpStatusCode();
            this.extendedErrorMessage = ((BaseException) cause).getExtendedErrorMessage();
        } else {
            this.httpStatusCode = INTERNAL_ERROR_STATUS;
        }
    }

    /** Sets the extended error; its default text is this exception's message. */
    public BaseException setExtendedErrorMessage(String msgKey, String... args) {
        this.extendedErrorMessage = new ExtendedErrorMessage(msgKey, args, getMessage());
        return this;
    }

    public BaseException setHttpStatusCode(int httpStatusCode) {
        this.httpStatusCode = httpStatusCode;
        return this;
    }

    public int getHttpStatusCode() {
        return httpStatusCode;
    }

    public ExtendedErrorMessage getExtendedErrorMessage() {
        return extendedErrorMessage;
    }
}
