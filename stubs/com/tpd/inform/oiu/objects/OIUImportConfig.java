// Stand-in for the external-source import library's import configuration (outside code, not available): the
// source hosts and host sets an import is to bring to the destination systems.
package com.tpd.inform.oiu.objects;

import java.util.ArrayList;
import java.util.List;

public class OIUImportConfig {
    private List<SrcHostVO> srcHostVOList = new ArrayList<SrcHostVO>();
    private List<ObjectSet> objectSetList = new ArrayList<ObjectSet>();

    public List<SrcHostVO> getSrcHostVOList() {
        return srcHostVOList;
    }

    public void setSrcHostVOList(List<SrcHostVO> srcHostVOList) {
        this.srcHostVOList = srcHostVOList == null ? new ArrayList<SrcHostVO>() : srcHostVOList;
    }

    public List<ObjectSet> getObjectSetList() {
        return objectSetList;
    }

    public void setObjectSetList(List<ObjectSet> objectSetList) {
        this.objectSetList = objectSetList == null ? new ArrayList<ObjectSet>() : objectSetList;
    }
}
