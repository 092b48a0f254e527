// Stand-in for the storage system API's certificate data (outside code, not available): the
// certificate an external source presents, kept by the OIU manager until the user accepts it.
package com.tpd.inform.data.comm;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TPDCertificate {

    private String fingerprint;
    private String subject;
    private String issuer;

    public String getFingerprint() {
        return fingerprint;
    }

    public void setFingerprint(String fingerprint) {
        this.fingerprint = fingerprint;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getIssuer() {
        return issuer;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }
}
