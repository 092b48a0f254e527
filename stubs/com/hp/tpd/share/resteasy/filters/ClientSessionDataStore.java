// Stand-in for the console framework's request filter store (outside code, not available): the session
// data of the call being served. The stand-in serves one user, so the data is kept for the whole process;
// SessionCommunicator.openSession sets it.
package com.hp.tpd.share.resteasy.filters;

public enum ClientSessionDataStore {
    INSTANCE;

    private volatile ClientSessionData sessionData;

    /** The data of the call being served, or null when no session is open. */
    public ClientSessionData getSessionData() {
        return sessionData;
    }

    /** Stand-in helper: sets the data of the call being served. */
    public void setSessionData(ClientSessionData sessionData) {
        this.sessionData = sessionData;
    }
}
