// Stand-in for the console framework's message registry (outside code, not available). There is no
// message catalogue, so a message is its id followed by its arguments.
package com.hp.tpd.share.chrp.errors;

import java.util.List;

public enum MessageRegistryStore {
    INSTANCE;

    /** The message id, then the arguments (if any) after a colon, separated by commas. */
    public String getLocalizedMessage(String messageId, List<Object> args) {
        StringBuilder text = new StringBuilder(String.valueOf(messageId));
        if (args != null && !args.isEmpty()) {
            text.append(':');
            for (int i = 0; i < args.size(); i++) {
                text.append(i == 0 ? " " : ", ").append(args.get(i));
            }
        }
        return text.toString();
    }
}
