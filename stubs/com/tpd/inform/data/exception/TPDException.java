// Stand-in for the storage API's checked exception (outside code, not available): a message and an error id.
package com.tpd.inform.data.exception;

public class TPDException extends Exception {

    private static final long serialVersionUID = 1L;

    private int errorID;

    public TPDException(String message) {
        super(message);
    }

    public TPDException(String message, int errorID) {
        super(message);
        this.errorID = errorID;
    }

    public TPDException(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
    }

    public int getErrorID() {
        return errorID;
    }
}
