// Stand-in for the storage API's detailed state of a component (outside code, not available): a state value and its overall state.
package com.tpd.inform.data.base;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TPDComponentState {

    private TPDXlatType state;
    private TPDOverallState overallState;

    public TPDComponentState() {
    }

    public static TPDComponentState build(TPDXlatType state, TPDOverallState overallState) {
        TPDComponentState s = new TPDComponentState();
        s.state = state;
        s.overallState = overallState;
        return s;
    }

    public TPDXlatType getState() {
        return state;
    }

    public void setState(TPDXlatType state) {
        this.state = state;
    }

    public void setOverallState(TPDOverallState overallState) {
        this.overallState = overallState;
    }

    /** Builds an empty state. */
    public static class Builder {

        public Builder() {
        }

        public TPDComponentState build() {
            return new TPDComponentState();
        }
    }
}
