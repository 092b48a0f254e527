// Stand-in for the external-source import library's checked exception (outside code, not available).
package com.tpd.inform.oiu.utils;

public class OIUException extends Exception {
    private static final long serialVersionUID = 1L;

    public OIUException(String message) {
        super(message);
    }
}
