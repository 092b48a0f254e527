// Stand-in for the storage API's exception that gathers several failures of one request (outside code, not available).
package com.tpd.inform.data.exception;

import java.util.ArrayList;
import java.util.List;

public class TPDMultipleException extends TPDException {

    private static final long serialVersionUID = 1L;

    private final List<TPDException> exceptions = new ArrayList<TPDException>();

    public TPDMultipleException(List<? extends TPDException> exceptions) {
        super(joinMessages(exceptions));
        if (exceptions != null) {
            this.exceptions.addAll(exceptions);
        }
    }

    public List<TPDException> getExceptions() {
        return exceptions;
    }

    private static String joinMessages(List<? extends TPDException> exceptions) {
        StringBuilder sb = new StringBuilder();
        if (exceptions != null) {
            for (TPDException e : exceptions) {
                if (sb.length() > 0) {
                    sb.append("; ");
                }
                sb.append(e.getMessage());
            }
        }
        return sb.toString();
    }
}
