// Stand-in for the console framework's translated value REST model (outside code, not available): a coded
// value of the storage system with its text.
package com.hp.tpd.share.web.model.base;

import org.codehaus.jackson.annotate.JsonProperty;

public interface XlatGet {

    @JsonProperty("text")
    String getText();
}
