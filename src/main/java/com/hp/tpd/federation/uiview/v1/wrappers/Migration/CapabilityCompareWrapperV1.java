/*
 * Carries the inputs of a capability comparison: the source item whose volumes are compared, and a
 * flag for using all systems.
 */
package com.hp.tpd.federation.uiview.v1.wrappers.Migration;

import com.hp.tpd.federation.uiview.v1.model.Migration.CapabilityCompareV1;

public class CapabilityCompareWrapperV1 
                      implements CapabilityCompareV1{
      
    private MigrateSourceItemDetailsViewWrapperV1 sourceItem;
    private boolean useAllSystems;

     /**
      * Package-private, so only classes in this package create it; both fields stay null or false
      * until the setters run, and setSourceItem must come before
      * DestinationArrayUtilizationViewWrapper1 reads the source item's volumes.
      */
     CapabilityCompareWrapperV1(){
    }

    @Override
    public void setSourceItem(MigrateSourceItemDetailsViewWrapperV1 srcItem){
        this.sourceItem = srcItem;
    }

    public MigrateSourceItemDetailsViewWrapperV1 getSourceItem(){
        return this.sourceItem;
    }

    @Override
    public void setFlagUseAllSystems(boolean flag){
        this.useAllSystems = flag;
    }
    
    public boolean getFlagUseAllSystems(){
        return this.useAllSystems;
    }
}
