// Stand-in for the storage system API's host object (outside code, not available): a host defined
// on one system (uid, name, arrayUID come from TPDBaseObject).
package com.tpd.inform.data.host;

import java.util.List;

import com.tpd.inform.data.base.TPDBaseObject;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TPDHost extends TPDBaseObject {

    private long id;
    private String domain;
    private List<String> setNames;
    private long persona;

    public TPDHost() {
    }

    /** The host's id on its system (TPDHostAgent.getHostID() holds the same value). */
    public long getID() {
        return id;
    }

    public void setID(long id) {
        this.id = id;
    }

    /** Null or empty: no domain; "set:NAME" is a domain set. */
    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    /** Names of the host sets the host belongs to. */
    public List<String> getSetNames() {
        return setNames;
    }

    public void setSetNames(List<String> setNames) {
        this.setNames = setNames;
    }

    /** The host persona id (see TPDHostPersona.getID()). */
    public long getPersona() {
        return persona;
    }

    public void setPersona(long persona) {
        this.persona = persona;
    }
}
