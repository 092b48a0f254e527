/*
 * Pairs a migration type enum with a flag saying whether it is the default choice for the view.
 * The one-argument constructor marks the type as the default, while the two-argument form takes
 * the flag explicitly; both values can be changed later through setters.
 */
package com.hp.tpd.federation.uiview.v1.wrappers.Migration;

import com.hp.tpd.federation.uiview.v1.model.Migration.MigrationTypeViewV1;
import com.hp.tpd.federation.web.v1.model.MigrationType;

public class MigrationTypeViewWrapperV1 implements MigrationTypeViewV1
{
    private MigrationType migrationTypeEnum;
    private boolean isDefault;

    public MigrationTypeViewWrapperV1(MigrationType migrationTypeEnum)
    {
        // Without a flag, the type is treated as the default.
        this.isDefault = true;
        this.migrationTypeEnum = migrationTypeEnum;
    }

    public MigrationTypeViewWrapperV1(MigrationType migrationTypeEnum, boolean isDefault)
    {
        this.migrationTypeEnum = migrationTypeEnum;
        this.isDefault = isDefault;
    }

    @Override
    public MigrationType getMigrationTypeEnum()
    {
        return migrationTypeEnum;
    }

    public void setMigrationTypeEnum(MigrationType migrationTypeEnum)
    {
        this.migrationTypeEnum = migrationTypeEnum;
    }

    @Override
    public boolean getIsDefault()
    {
        return this.isDefault;
    }

    public void setIsDefault(boolean isDefault)
    {
        this.isDefault = isDefault;
    }
}
