// Stand-in for the storage system API's host persona (outside code, not available): a persona id
// of a system and whether it supports ALUA (uid, name, arrayUID come from TPDBaseObject).
package com.tpd.inform.data.host;

import com.tpd.inform.data.base.TPDBaseObject;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TPDHostPersona extends TPDBaseObject {

    private long id;
    private boolean aluaSupported;

    public TPDHostPersona() {
    }

    /** The persona id, as in TPDHost.getPersona(). */
    public long getID() {
        return id;
    }

    public void setID(long id) {
        this.id = id;
    }

    @JsonProperty("aluaSupported")
    public boolean isALUASupported() {
        return aluaSupported;
    }

    @JsonProperty("aluaSupported")
    public void setALUASupported(boolean aluaSupported) {
        this.aluaSupported = aluaSupported;
    }
}
