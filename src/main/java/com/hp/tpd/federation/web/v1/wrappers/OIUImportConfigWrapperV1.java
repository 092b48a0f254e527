package com.hp.tpd.federation.web.v1.wrappers;

import com.hp.tpd.federation.web.v1.model.OIUImportConfigV1;

import java.util.List;

/**
 * Holds the source host and host set lists for an OIU import. Either list may be null.
 */
public class OIUImportConfigWrapperV1 implements OIUImportConfigV1 {

    private List<OIUSrcHostInfoWrapperV1> oiuSrcHostInfoList;
    private List<OIUHostsetInfoWrapperV1>  oiuHostSetInfoList;

    /**
     * Gets the oiuSrcHostInfoList for an hosts on a target.
     * @return the Host Information of the target OIU array
     */
    @Override
    public List<OIUSrcHostInfoWrapperV1> getOIUSrcHostInfoList( ) {
        // Returns null when the list was never set.
        return oiuSrcHostInfoList;
    }

    public void setOIUSrcHostInfoList(List<OIUSrcHostInfoWrapperV1> oiuSrcHostInfoList) {
        this.oiuSrcHostInfoList = oiuSrcHostInfoList;
    }

    /**
     * Gets the oiuHostSetInfoList for an hostset on a target.
     * @return the Host Set Information of the target OIU array
     */
	@Override
	public List<OIUHostsetInfoWrapperV1> getOIUHostSetInfoList() {
        // Returns null when the list was never set.
        return oiuHostSetInfoList;
	}
	
	public void setOIUHostSetInfoList(List<OIUHostsetInfoWrapperV1> oiuHostSetInfoList) {
        this.oiuHostSetInfoList = oiuHostSetInfoList;
    }
	
}
