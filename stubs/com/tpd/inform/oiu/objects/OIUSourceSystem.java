// Stand-in-only class (the external-source import library's own view of a source system is not available):
// one external source system of systems.json ("oiuSystems"), with its address, accepted user, certificate,
// ports, hosts, host sets, volumes and volume sets. TPDOiuManager keeps these in memory and changes the
// connection and certificate state.
package com.tpd.inform.oiu.objects;

import com.tpd.inform.data.comm.TPDCertificate;
import com.tpd.inform.data.oiu.OIUPort;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OIUSourceSystem {
    private String arrayUID;
    private String name;
    private String arrayType = "TPAR";
    private String vendor;
    private String model;
    private String firmwareVersion;
    private String systemAddress;
    private String userName;
    private String password;
    private TPDCertificate certificate;
    private boolean certificateTrusted;
    private boolean connected;
    private List<OIUPort> ports = new ArrayList<OIUPort>();
    private List<SrcHostVO> hosts = new ArrayList<SrcHostVO>();
    private List<ObjectSet> hostSets = new ArrayList<ObjectSet>();
    private List<OiuMigrationVolume> volumes = new ArrayList<OiuMigrationVolume>();
    private List<OiuMigrationVolumeSet> volumeSets = new ArrayList<OiuMigrationVolumeSet>();
    private List<String> cpgs = new ArrayList<String>();
    private List<String> domains = new ArrayList<String>();
    private List<String> domainSets = new ArrayList<String>();

    /** The system's WWN, its UID. */
    public String getArrayUID() {
        return arrayUID;
    }

    public void setArrayUID(String arrayUID) {
        this.arrayUID = arrayUID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** A SourceArrayTypeEnum name, e.g. "TPAR". */
    public String getArrayType() {
        return arrayType;
    }

    public void setArrayType(String arrayType) {
        this.arrayType = arrayType;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    /** The address the console connects to (compared ignoring case). */
    public String getSystemAddress() {
        return systemAddress;
    }

    public void setSystemAddress(String systemAddress) {
        this.systemAddress = systemAddress;
    }

    /** The user the system accepts. */
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /** The password of that user. */
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /** The certificate the system presents; pending until accepted (certificateTrusted). */
    public TPDCertificate getCertificate() {
        return certificate;
    }

    public void setCertificate(TPDCertificate certificate) {
        this.certificate = certificate;
    }

    public boolean isCertificateTrusted() {
        return certificateTrusted;
    }

    public void setCertificateTrusted(boolean certificateTrusted) {
        this.certificateTrusted = certificateTrusted;
    }

    /** True while the console is connected to the system. */
    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public List<OIUPort> getPorts() {
        return ports;
    }

    public void setPorts(List<OIUPort> ports) {
        this.ports = ports == null ? new ArrayList<OIUPort>() : ports;
    }

    public List<SrcHostVO> getHosts() {
        return hosts;
    }

    public void setHosts(List<SrcHostVO> hosts) {
        this.hosts = hosts == null ? new ArrayList<SrcHostVO>() : hosts;
    }

    public List<ObjectSet> getHostSets() {
        return hostSets;
    }

    public void setHostSets(List<ObjectSet> hostSets) {
        this.hostSets = hostSets == null ? new ArrayList<ObjectSet>() : hostSets;
    }

    public List<OiuMigrationVolume> getVolumes() {
        return volumes;
    }

    public void setVolumes(List<OiuMigrationVolume> volumes) {
        this.volumes = volumes == null ? new ArrayList<OiuMigrationVolume>() : volumes;
    }

    public List<OiuMigrationVolumeSet> getVolumeSets() {
        return volumeSets;
    }

    public void setVolumeSets(List<OiuMigrationVolumeSet> volumeSets) {
        this.volumeSets = volumeSets == null ? new ArrayList<OiuMigrationVolumeSet>() : volumeSets;
    }

    public List<String> getCpgs() {
        return cpgs;
    }

    public void setCpgs(List<String> cpgs) {
        this.cpgs = cpgs == null ? new ArrayList<String>() : cpgs;
    }

    public List<String> getDomains() {
        return domains;
    }

    public void setDomains(List<String> domains) {
        this.domains = domains == null ? new ArrayList<String>() : domains;
    }

    public List<String> getDomainSets() {
        return domainSets;
    }

    public void setDomainSets(List<String> domainSets) {
        this.domainSets = domainSets == null ? new ArrayList<String>() : domainSets;
    }
}
