// Stand-in for the console framework's state description wrapper (outside code, not available): one line
// of already localized text about a resource's state.
package com.hp.tpd.share.web.wrappers.base;

import com.hp.tpd.share.web.model.base.StateDescription;

public class StateDescriptionWrapper implements StateDescription {

    private final String description;

    public StateDescriptionWrapper(String localizedText) {
        this.description = localizedText;
    }

    @Override
    public String getDescription() {
        return description;
    }
}
