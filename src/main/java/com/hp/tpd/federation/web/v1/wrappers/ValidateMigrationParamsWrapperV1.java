/*
 * Carries the input for migration validation: the destination system's WWN and the source item
 * details. Both are set through ValidateMigrationParamsV1 and read back through getters this class
 * adds. Nothing is checked or derived, and unset values stay null.
 */
package com.hp.tpd.federation.web.v1.wrappers;

import com.hp.tpd.federation.uiview.v1.wrappers.Migration.MigrateSourceItemDetailsViewWrapperV1;
import com.hp.tpd.federation.web.v1.model.ValidateMigrationParamsV1;

public class ValidateMigrationParamsWrapperV1 implements ValidateMigrationParamsV1<MigrateSourceItemDetailsViewWrapperV1> {

    private String                              destinationSystemWWN;
    /**
     * Typed by the interface's generic parameter, so the setter accepts only the view wrapper
     * type.
     */
    private MigrateSourceItemDetailsViewWrapperV1 migrateSourceItemDetails;
    
    public String getDestinationSystemWWN() {
        return destinationSystemWWN;
    }
   
    @Override
    public void setDestinationSystemWWN(String destinationSystemWWN) {
        this.destinationSystemWWN = destinationSystemWWN;
    }
    
    public MigrateSourceItemDetailsViewWrapperV1 getMigrateSourceItemDetails() {
        return migrateSourceItemDetails;
    }

    @Override
    public void setMigrateSourceItemDetails(MigrateSourceItemDetailsViewWrapperV1 migrationSourceItemDetails) {
        this.migrateSourceItemDetails = migrationSourceItemDetails;
    }
    
   
}
