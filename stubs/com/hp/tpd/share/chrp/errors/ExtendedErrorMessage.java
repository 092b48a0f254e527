// Stand-in for the console framework's extended error message (outside code, not available): a message key
// with its arguments. No message catalogue exists, so the text is the default text given with it (its
// {0}, {1}... filled with the arguments) or, without one, the key and the arguments.
package com.hp.tpd.share.chrp.errors;

import com.hp.tpd.share.locale.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class ExtendedErrorMessage {

    private final String messageKey;

    private final List<String> args;

    private final String defaultText;

    public ExtendedErrorMessage(String msgKey) {
        this(msgKey, null, null);
    }

    public ExtendedErrorMessage(String msgKey, String[] args) {
        this(msgKey, args, null);
    }

    /** Stand-in helper (used by BaseException): a key, its arguments and the text to show for it. */
    public ExtendedErrorMessage(String msgKey, String[] args, String defaultText) {
        this.messageKey = msgKey;
        this.args = args == null ? Collections.<String>emptyList()
                : Collections.unmodifiableList(new ArrayList<String>(Arrays.asList(args)));
        this.defaultText = defaultText;
    }

    @JsonProperty("messageKey")
    public String getMessageKey() {
        return messageKey;
    }

    @JsonProperty("args")
    public List<String> getArgs() {
        return args;
    }

    @JsonProperty("message")
    public String getLocalizedMessage() {
        if (defaultText != null) {
            return ViewUtils.localizedString(messageKey, defaultText, args.toArray(new String[args.size()]));
        }
        return MessageRegistryStore.INSTANCE.getLocalizedMessage(messageKey, new ArrayList<Object>(args));
    }

    @Override
    public String toString() {
        return messageKey + (args.isEmpty() ? "" : " " + args);
    }
}
