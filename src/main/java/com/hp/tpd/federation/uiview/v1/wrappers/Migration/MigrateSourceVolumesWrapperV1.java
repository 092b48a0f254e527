/*
 * Carries a selection of source volumes by UID together with the UIDs of the remote copy user and
 * copy CPGs, the remote copy group combination UID, and whether that group is primary. Every field
 * is null until its setter runs, and the getters return values unchanged.
 */
package com.hp.tpd.federation.uiview.v1.wrappers.Migration;

import com.hp.tpd.federation.uiview.v1.model.Migration.MigrateSourceVolumesV1;

import java.util.List;

public class MigrateSourceVolumesWrapperV1 implements MigrateSourceVolumesV1
{
    private List<String> volumeUIDs;
    private String rcUsrCpgUID;
    private String rcCopyCpgUID;
    private String rcGroupComboUID;
    /**
     * A Boolean rather than boolean, so null stands for "not given"; the constructor leaves it
     * null, and unboxing it without a check throws NullPointerException.
     */
    private Boolean isRcGroupPrimary;

    public MigrateSourceVolumesWrapperV1()
    {
        this.volumeUIDs = null;
        this.rcUsrCpgUID = null;
        this.rcCopyCpgUID = null;
        this.rcGroupComboUID = null;
    }

    @Override
    public List<String> getVolumeUIDs()
    {
        return this.volumeUIDs;
    }

    public void setVolumeUIDs(List<String> volumeUIDs)
    {
        this.volumeUIDs = volumeUIDs;
    }

    @Override
    public String getRcUsrCpgUID()
    {
        return this.rcUsrCpgUID;
    }

    public void setRcUsrCpgUID(String rcUsrCpgUID)
    {
        this.rcUsrCpgUID = rcUsrCpgUID;
    }

    @Override
    public String getRcCopyCpgUID()
    {
        return this.rcCopyCpgUID;
    }

    public void setRcCopyCpgUID(String rcCopyCpgUID)
    {
        this.rcCopyCpgUID = rcCopyCpgUID;
    }

    @Override
    public String getRcGroupComboUID()
    {
        return this.rcGroupComboUID;
    }

    public void setRcGroupComboUID(String rcGroupComboUID)
    {
        this.rcGroupComboUID = rcGroupComboUID;
    }

    /**
     * May return null when setRcGroupPrimary has not been called.
     */
    @Override
    public Boolean isRcGroupPrimary()
    {
        return isRcGroupPrimary;
    }

    public void setRcGroupPrimary(Boolean rcGroupPrimary)
    {
        this.isRcGroupPrimary = rcGroupPrimary;
    }
}
