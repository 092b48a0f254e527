/*
 * Holds a volume WWN and a priority string, set through the ChangePriorityVolumeV1 setters.
 */
package com.hp.tpd.federation.web.v1.wrappers;

import com.hp.tpd.federation.web.v1.model.ChangePriorityVolumeV1;

public class ChangePriorityVolumeWrapperV1 implements ChangePriorityVolumeV1 {
    /**
     * Both fields start as empty strings, so the getters return empty rather than null until set.
     */
    private String volumeWWN  = "";
    private String priority = "";
    
    @Override
    public void setVolumeWWN(String wwn) {
        volumeWWN = wwn;
    }
    
    public String getVolumeWWN() {
        return volumeWWN;
    }

    @Override
    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getPriority() {
        return priority;
    }
    

}
