// Stand-in for the console framework's certificate wrapper (outside code, not available): a storage
// system's certificate as the REST layer sends it.
package com.hp.tpd.share.security.wrappers;

import com.tpd.inform.data.comm.TPDCertificate;

import org.codehaus.jackson.annotate.JsonProperty;

public class CertificateWrapperV1 {

    private final TPDCertificate certificate;

    public CertificateWrapperV1(TPDCertificate certificate) {
        this.certificate = certificate;
    }

    @JsonProperty("certificate")
    public TPDCertificate getCertificate() {
        return certificate;
    }
}
