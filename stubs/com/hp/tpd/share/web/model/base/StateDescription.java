// Stand-in for the console framework's state description REST model (outside code, not available): one
// line of text about a resource's state.
package com.hp.tpd.share.web.model.base;

import org.codehaus.jackson.annotate.JsonProperty;

public interface StateDescription {

    @JsonProperty("description")
    String getDescription();
}
