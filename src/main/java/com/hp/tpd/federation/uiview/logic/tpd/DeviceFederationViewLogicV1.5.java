package com.hp.tpd.federation.uiview.logic.tpd;
import com.hp.tpd.federation.logic.util.FederationUtil;
import com.hp.tpd.federation.uiview.logic.interfaces.FederationViewLogic;
import com.hp.tpd.federation.uiview.v1.model.Migration.MigrateRcGroupDetailsViewV1;
import com.hp.tpd.federation.uiview.v1.model.Migration.MigrateSourceItemDetailsViewV1;
import com.hp.tpd.federation.uiview.v1.model.Migration.VolumeDetailsViewV1;
import com.hp.tpd.federation.uiview.v1.wrappers.Migration.MigrateSourceItemDetailsViewWrapperV1;
import com.hp.tpd.federation.web.v1.model.MigrationItemType;
import com.hp.tpd.share.BaseException;
import com.tpd.inform.api.TPDFederationManagerIfc;
import com.tpd.inform.api.internal.util.TPDFederationManagerUtil;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.exception.TPDException;
import com.tpd.inform.data.host.TPDHost;
import com.tpd.inform.data.host.TPDHostAgent;
import com.tpd.inform.data.objset.TPDObjectSet;
import com.tpd.inform.data.objset.TPDObjectSetType;
import com.tpd.inform.data.provisioning.TPDVlun;
import com.tpd.inform.data.provisioning.TPDVolume;
import com.tpd.inform.data.rc.TPDRemoteCopyGroup;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupCombo;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupVolume;
import com.tpd.inform.data.util.TPDCollectionUtil;
import com.tpd.inform.data.util.TPDMapUtil;
import com.tpd.inform.datastore.TPDDataStore;
import com.tpd.inform.datastore.TPDDataStoreHelper;
import com.tpd.inform.datastore.TPDDataStoreInterface;
import com.tpd.inform.datastore.immutable.IList;
import com.tpd.inform.util.TPDStringUtil;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceFederationViewLogicV1 implements FederationViewLogic
{
    private TPDDataStoreInterface   dataStore           = null;
    private TPDFederationManagerIfc federationManager   = null;
    private TPDFederationManagerUtil federationManagerUtil = null;

    /**
     * Gathers the volumes behind the selected source object, validates them for
     * migration and fills in the related detail sections of the item.
     */
    private void setSrcItemDetails(URI reqBaseURI, String sessionToken,
            MigrationItemType objectType, List<TPDBaseObject> srcObjects,
            boolean isPrimaryRc, MigrateSourceItemDetailsViewV1 srcItemDetail)
            throws BaseException
    {
        // The cast assumes callers always pass the wrapper subtype. Any other implementation fails
        // here with ClassCastException before any lookup is made.
        MigrateSourceItemDetailsViewWrapperV1 itemDetailWrapper = (MigrateSourceItemDetailsViewWrapperV1)srcItemDetail;
        List<String>                    migratedVolNames = null;
        try
        {
            migratedVolNames = federationManager.getCachedMigratedVolumes(
                    srcItemDetail.getSystemWWN());
        }
        catch (TPDException ex)
        {
            // A failure while reading the migrated-volume cache is reported as a 409 conflict, not
            // as a missing resource.
            throw new BaseException(ex).setHttpStatusCode(409);
        }
        // If the manager has no cached list of migrated volumes for this system, the method
        // returns before touching the wrapper. No item info, domain or volumes are set in that
        // case, and no exception is raised.
        if (migratedVolNames == null)
            return;

        // The map is keyed by volume name. A volume reached through several paths is therefore
        // stored and looked up only once, for example when it is exported both directly and
        // through a volume set. The duplicate checks below rely on this key.
        Map<String, TPDVolume> srcVolumes = new HashMap<String, TPDVolume>();

        if (objectType == MigrationItemType.VIRTUALVOLUMES)
        {
            List<String>    volumeUids = new ArrayList<String>();
            List<String>    volumeNames = new ArrayList<String>();
            String          domain = "all";
            
            for (TPDBaseObject srcObject : srcObjects)
            {
                TPDVolume   volume = (TPDVolume)srcObject;
                // Only the first volume's domain is kept. Once domain holds any value other than
                // "all", later volumes never change it, and if the first volume has a null domain,
                // the null is what ends up on the wrapper.
                if (domain != null && domain.equals("all"))
                    domain = volume.getDomain();
                volumeUids.add(volume.getUID());
                volumeNames.add(volume.getName());
                srcVolumes.put(volume.getName(), volume);
            }
            // For a virtual-volume selection, the item's UID and name are comma-separated lists of
            // all selected volumes, in the order given in srcObjects.
            itemDetailWrapper.setItemInfo(TPDStringUtil.getCSVString(volumeUids),
                    TPDStringUtil.getCSVString(volumeNames), objectType );
            itemDetailWrapper.setDomain(domain);
        }
        else if (objectType == MigrationItemType.VVSETS)
        {
            // For volume sets, host, host sets and RC groups, only the first element of srcObjects
            // is used. An empty list throws IndexOutOfBoundsException, and any extra elements are
            // ignored.
            TPDObjectSet volumeSet = (TPDObjectSet)srcObjects.get(0);
            List<String>    members = volumeSet.getMembers();
            if (!TPDCollectionUtil.nullOrEmpty(members))
            {
                for (String member : members)
                {
                    // Member entries equal to "--" are skipped. They are never looked up as volume
                    // names, so they cannot trigger the not-found error.
                    if (member.equals("--"))
                        continue;
                    if (!srcVolumes.containsKey(member))
                    {
                        // A member that is missing from the data store stops the whole pre-check
                        // with a 404. The error names the member and the system name resolved from
                        // the set's array UID.
                        TPDVolume   volume = (TPDVolume)dataStore.getByName(TPDVolume.class,
                                volumeSet.getArrayUID(), member);
                        if (volume == null)
                        {
                            String  systemName = FederationUtil.getSystemName(volumeSet.getArrayUID());
                            throw new BaseException("Volume " + member +
                                    " not found on system " + systemName,
                                    404).
                                            setExtendedErrorMessage(
                                                    "MigrationPreCheck.volumeNotFound",
                                                new String[]{member, systemName});
                        }
                        srcVolumes.put(volume.getName(), volume);
                    }
                }
            }
            itemDetailWrapper.setItemInfo(volumeSet.getUID(),
                    volumeSet.getName(), objectType);
            // A null domain is stored as an empty string for sets, hosts, host sets and RC groups.
            // The virtual-volume branch stores the domain as found, without this conversion.
            itemDetailWrapper.setDomain(volumeSet.getDomain() == null ? "" : volumeSet.getDomain());
        }
        else if (objectType == MigrationItemType.HOSTS)
        {
            TPDHost host = (TPDHost)srcObjects.get(0);
            // The host agent is looked up by host ID on the same array. A host whose agent reports
            // the OS "Inform" (case-insensitive) is rejected before any exports are gathered. A
            // missing agent or OS lets the host through.
            TPDHostAgent    hostAgent = (TPDHostAgent)TPDDataStore.getInstance().getS(TPDHostAgent.class,
                    host.getArrayUID(), "getHostID", host.getID());
            if (hostAgent != null && hostAgent.getOS() != null &&
                    hostAgent.getOS().equalsIgnoreCase("Inform"))
            {
                throw new BaseException("Host " + host.getName() + " is an internal system host",
                        404).setExtendedErrorMessage(
                                "MigrationPreCheck.systemHostSelected",
                                new String[]{host.getName()});
            }
            
            List<TPDVlun>   allVluns = new ArrayList<TPDVlun>();
            // The host's exports come from two sources: template VLUNs exported to each host set
            // it belongs to, using the "set:" prefix, and those exported to the host by name. Both
            // are collected into one list before any volume is resolved.
            List<String>    hostSetNames = host.getSetNames();
            if (!TPDCollectionUtil.nullOrEmpty(hostSetNames))
            {
                for (String hostSetName : hostSetNames)
                {
                    IList<TPDVlun>  hostSetVluns = TPDDataStoreHelper.getTemplateVlunsByHost(
                            host.getArrayUID(), "set:" + hostSetName);
                    if (!TPDCollectionUtil.nullOrEmpty(hostSetVluns))
                        hostSetVluns.addTo(allVluns);
                }
            }
            IList<TPDVlun>  hostVluns = TPDDataStoreHelper.getTemplateVlunsByHost(
                    host.getArrayUID(), host.getName());
            if (!TPDCollectionUtil.nullOrEmpty(hostVluns))
                hostVluns.addTo(allVluns);
            
            for (TPDVlun vlun : allVluns)
            {
                // A VLUN whose volume name starts with "set:" exports a whole volume set. The
                // prefix is stripped, the set is looked up on the host's array, and each member is
                // added. Any other VLUN names a single volume.
                if (vlun.getVolumeName().startsWith("set:"))
                {
                    // replace removes every occurrence of "set:", not only the leading one. For
                    // example, "set:db" becomes "db".
                    String  volumeSetName = vlun.getVolumeName().replace("set:", "");
                    TPDObjectSet volumeSet = dataStore.getObjectSetByName(TPDObjectSetType.VOLUME,
                            host.getArrayUID(), volumeSetName);
                    // A volume set referenced by an export but missing from the data store ends
                    // the pre-check with a 404.
                    if (volumeSet == null)
                    {
                        String  systemName = FederationUtil.getSystemName(host.getArrayUID());
                        throw new BaseException("Volume set " + volumeSetName +
                                " not found on system " + systemName,
                                404).
                                        setExtendedErrorMessage(
                                                "MigrationPreCheck.vvsetNotFound",
                                            new String[]{volumeSetName, systemName});
                    }
                    
                    List<String>    members = volumeSet.getMembers();
                    if (!TPDCollectionUtil.nullOrEmpty(members))
                    {
                        for (String member : members)
                        {
                            if (member.equals("--"))
                                continue;
                            if (!srcVolumes.containsKey(member))
                            {
                                TPDVolume   volume = (TPDVolume)dataStore.getByName(TPDVolume.class,
                                        volumeSet.getArrayUID(), member);
                                if (volume == null)
                                {
                                    String  systemName = FederationUtil.getSystemName(host.getArrayUID());
                                    throw new BaseException("Volume " + member +
                                            " not found on system " + systemName,
                                            404).
                                                    setExtendedErrorMessage(
                                                            "MigrationPreCheck.volumeNotFound",
                                                        new String[]{member, systemName});
                                }
                                srcVolumes.put(volume.getName(), volume);
                            }
                        }
                    }
                }
                else
                {
                    if (!srcVolumes.containsKey(vlun.getName()))
                    {
                        TPDVolume   volume = (TPDVolume)dataStore.getByName(TPDVolume.class,
                                host.getArrayUID(), vlun.getVolumeName());
                        if (volume == null)
                        {
                            String  systemName = FederationUtil.getSystemName(host.getArrayUID());
                            throw new BaseException("Volume " + vlun.getVolumeName() +
                                    " not found on system " + systemName,
                                    404).
                                            setExtendedErrorMessage(
                                                    "MigrationPreCheck.volumeNotFound",
                                                new String[]{vlun.getVolumeName(), systemName});
                        }
                        srcVolumes.put(volume.getName(), volume);
                    }
                }
            }
            itemDetailWrapper.setItemInfo(host.getUID(), host.getName(), objectType);
            itemDetailWrapper.setDomain(host.getDomain() == null ? "" : host.getDomain());
        }
        else if (objectType == MigrationItemType.HOSTSETS)
        {
            TPDObjectSet    hostSet = (TPDObjectSet)srcObjects.get(0);
            IList<TPDVlun>  vluns = TPDDataStoreHelper.getTemplateVlunsByHost(
                    hostSet.getArrayUID(), "set:" + hostSet.getName());
            // The VLUNs are iterated over a cloned list rather than over the returned IList.
            // Unlike the host branch, this call result is not null-checked before cloneList is
            // called.
            List<TPDVlun>   vlunList = vluns.cloneList();
            for (TPDVlun vlun : vlunList)
            {
                if (vlun.getVolumeName().startsWith("set:"))
                {
                    String  volumeSetName = vlun.getVolumeName().replace("set:", "");
                    TPDObjectSet volumeSet = dataStore.getObjectSetByName(TPDObjectSetType.VOLUME,
                            hostSet.getArrayUID(), volumeSetName);
                    if (volumeSet == null)
                    {
                        String  systemName = FederationUtil.getSystemName(hostSet.getArrayUID());
                        throw new BaseException("Volume set " + volumeSetName +
                                " not found on system " + systemName,
                                404).
                                        setExtendedErrorMessage(
                                                "MigrationPreCheck.vvsetNotFound",
                                            new String[]{volumeSetName, systemName});
                    }
                    
                    List<String>    members = volumeSet.getMembers();
                    if (!TPDCollectionUtil.nullOrEmpty(members))
                    {
                        for (String member : members)
                        {
                            if (member.equals("--"))
                                continue;
                            if (!srcVolumes.containsKey(member))
                            {
                                TPDVolume   volume = (TPDVolume)dataStore.getByName(TPDVolume.class,
                                        volumeSet.getArrayUID(), member);
                                if (volume == null)
                                {
                                    String  systemName = FederationUtil.getSystemName(hostSet.getArrayUID());
                                    throw new BaseException("Volume " + member +
                                            " not found on system " + systemName,
                                            404).
                                                    setExtendedErrorMessage(
                                                            "MigrationPreCheck.volumeNotFound",
                                                        new String[]{member, systemName});
                                }
                                srcVolumes.put(volume.getName(), volume);
                            }
                        }
                    }
                }
                else
                {
                    if (!srcVolumes.containsKey(vlun.getName()))
                    {
                        TPDVolume   volume = (TPDVolume)dataStore.getByName(TPDVolume.class,
                                hostSet.getArrayUID(), vlun.getVolumeName());
                        if (volume == null)
                        {
                            String  systemName = FederationUtil.getSystemName(hostSet.getArrayUID());
                            throw new BaseException("Volume " + vlun.getVolumeName() +
                                    " not found on system " + systemName,
                                    404).
                                            setExtendedErrorMessage(
                                                    "MigrationPreCheck.volumeNotFound",
                                                new String[]{vlun.getVolumeName(), systemName});
                        }
                        srcVolumes.put(volume.getName(), volume);
                    }
                }
            }
            
            // After the host set's own exports, the exports of each member host are added. A
            // volume reachable both ways is still stored only once because of the name key.
            List<String>    hostNames = hostSet.getMembers();
            if (!TPDCollectionUtil.nullOrEmpty(hostNames))
            {
                for (String hostName : hostNames)
                {
                    // The vluns and vlunList variables are reused for each member host, so after
                    // the loop they hold only the last host's exports.
                    vluns = TPDDataStoreHelper.getTemplateVlunsByHost(hostSet.getArrayUID(), hostName);
                    vlunList = vluns.cloneList();
                    for (TPDVlun vlun : vlunList)
                    {
                        if (vlun.getVolumeName().startsWith("set:"))
                        {
                            String  volumeSetName = vlun.getVolumeName().replace("set:", "");
                            TPDObjectSet volumeSet = dataStore.getObjectSetByName(TPDObjectSetType.VOLUME,
                                    hostSet.getArrayUID(), volumeSetName);
                            if (volumeSet == null)
                            {
                                String  systemName = FederationUtil.getSystemName(hostSet.getArrayUID());
                                throw new BaseException("Volume set " + volumeSetName +
                                        " not found on system " + systemName,
                                        404).
                                                setExtendedErrorMessage(
                                                        "MigrationPreCheck.vvsetNotFound",
                                                    new String[]{volumeSetName, systemName});
                            }
                            
                            List<String>    members = volumeSet.getMembers();
                            if (!TPDCollectionUtil.nullOrEmpty(members))
                            {
                                for (String member : members)
                                {
                                    if (member.equals("--"))
                                        continue;
                                    if (!srcVolumes.containsKey(member))
                                    {
                                        TPDVolume   volume = (TPDVolume)dataStore.getByName(TPDVolume.class,
                                                volumeSet.getArrayUID(), member);
                                        if (volume == null)
                                        {
                                            String  systemName = FederationUtil.getSystemName(hostSet.getArrayUID());
                                            throw new BaseException("Volume " + member +
                                                    " not found on system " + systemName,
                                                    404).
                                                            setExtendedErrorMessage(
                                                                    "MigrationPreCheck.volumeNotFound",
                                                                new String[]{member, systemName});
                                        }
                                        srcVolumes.put(volume.getName(), volume);
                                    }
                                }
                            }
                        }
                        else
                        {
                            if (!srcVolumes.containsKey(vlun.getName()))
                            {
                                TPDVolume   volume = (TPDVolume)dataStore.getByName(TPDVolume.class,
                                        hostSet.getArrayUID(), vlun.getVolumeName());
                                if (volume == null)
                                {
                                    String  systemName = FederationUtil.getSystemName(hostSet.getArrayUID());
                                    throw new BaseException("Volume " + vlun.getVolumeName() +
                                            " not found on system " + systemName,
                                            404).
                                                    setExtendedErrorMessage(
                                                            "MigrationPreCheck.volumeNotFound",
                                                        new String[]{vlun.getVolumeName(), systemName});
                                }
                                srcVolumes.put(volume.getName(), volume);
                            }
                        }
                    }
                }
            }
            
            itemDetailWrapper.setItemInfo(hostSet.getUID(), hostSet.getName(), objectType);
            itemDetailWrapper.setDomain(hostSet.getDomain() == null ? "" : hostSet.getDomain());
        }
        else if (objectType == MigrationItemType.RCGROUPS)
        {
            TPDRemoteCopyGroupCombo rcGroupCombo = (TPDRemoteCopyGroupCombo)srcObjects.get(0);
            TPDRemoteCopyGroup  rcGroup = null;
            // The volumes are taken from the primary or the first secondary group depending on
            // isPrimaryRc. If the chosen group is null, the next line throws NullPointerException.
            if (isPrimaryRc)
                rcGroup = rcGroupCombo.getPrimary();
            else
                rcGroup = rcGroupCombo.getSecondary1();
            List<TPDRemoteCopyGroupVolume>  rcVolumes = rcGroup.getAllTargetsVolumes();
            // An RC group without volumes is reported with its own 404 message, rather than
            // falling through to the generic nothing-to-migrate error.
            if (TPDCollectionUtil.nullOrEmpty(rcVolumes))
            {
                throw new BaseException("The Remote Copy group " + rcGroupCombo.getDisplayName() +
                        " has no virtual volume.",
                        404).
                                setExtendedErrorMessage(
                                        "MigrationPreCheck.RCGroupWithNoVolume",
                                            new String[]{rcGroupCombo.getDisplayName()});
            }
            for (TPDRemoteCopyGroupVolume rcVolume : rcVolumes)
            {
                if (!srcVolumes.containsKey(rcVolume.getName()))
                {
                    // RC group volumes are resolved by name on the array of the chosen group, not
                    // on the array of the combo.
                    TPDVolume   volume = (TPDVolume)dataStore.getByName(TPDVolume.class,
                            rcGroup.getArrayUID(), rcVolume.getName());
                    if (volume == null)
                    {
                        String  systemName = FederationUtil.getSystemName(rcGroup.getArrayUID());
                        throw new BaseException("Volume " + rcVolume.getName() +
                                " not found on system " + systemName,
                                404).
                                        setExtendedErrorMessage(
                                                "MigrationPreCheck.volumeNotFound",
                                            new String[]{rcVolume.getName(), systemName});
                    }
                    srcVolumes.put(volume.getName(), volume);
                }
            }
            itemDetailWrapper.setItemInfo(rcGroupCombo.getUID(), rcGroupCombo.getDisplayName(),
                    objectType);
            itemDetailWrapper.setDomain(rcGroupCombo.getDomain() == null ? "" : rcGroupCombo.getDomain());
            // The details list holds only the one group chosen above, even though
            // getRcGroupDetails accepts a list.
            List<TPDRemoteCopyGroup>    rcGroups = new ArrayList<TPDRemoteCopyGroup>();
            rcGroups.add(rcGroup);
            List<MigrateRcGroupDetailsViewV1>   rcGroupDetails =
                    getRcGroupDetails(rcGroups);
            itemDetailWrapper.setRemoteCopyGroups(rcGroupDetails);
        }
        
        // Every branch only adds volumes to srcVolumes, so an empty map here means the selection
        // resolves to nothing that can be migrated. An empty volume set, a host with no exports,
        // or an object type not handled above all lead to this 409. The RC group branch has
        // already thrown its own error for an empty group before reaching this point.
        if (TPDMapUtil.nullOrEmpty(srcVolumes))
        {
            throw new BaseException("There is no volume available for Peer Motion for the selected object "
                    + srcItemDetail.getItemName()).setExtendedErrorMessage(
                        "MigrationPreCheck.nothingToMigrate",
                        new String[]{srcItemDetail.getItemName()}).
                        setHttpStatusCode(409);
        }
        
        List<String>    vvolNames = null;
        try
        {
            // The vvol names are fetched inside the same try block as validation, so a
            // data-not-ready error from either call takes the quiet return below.
            vvolNames = federationManager.getVVolNames(srcItemDetail.getSystemWWN());
            // Validation runs before any volume details are built. A rejected volume therefore
            // aborts the whole item, and the detail setters below never run on a partly valid
            // selection.
            validateVolumesForMigration(srcItemDetail.getSystemWWN(), srcVolumes.values(),
                    srcItemDetail.getItemName(),
                    itemDetailWrapper.getItemTypeEnum(), vvolNames, migratedVolNames);
        }
        catch (TPDException ex)
        {
            int errorID = ex.getErrorID();
            // A data-not-ready error from the federation manager ends the method quietly instead
            // of failing the request. The volume details are then never filled in and the
            // data-ready flag stays unset, so the caller sees an incomplete item rather than an
            // error.
            if (errorID == TPDFederationManagerUtil.ERROR_DATA_NOT_READY)
                return;
            throw new BaseException(ex).setHttpStatusCode(409);
        }
        
        // Volume details are built from the resolved volumes, and the later steps read them back
        // from the wrapper. setVolumesCpgsAndAos and the copy, schedule, QoS and AFC setters
        // therefore depend on setVolumes having run first.
        List<VolumeDetailsViewV1>   volumeDetails = getVolumesDetails(srcItemDetail.getSystemWWN(),
                srcVolumes.values());
        itemDetailWrapper.setVolumes(volumeDetails);
        setVolumeSetsDetails(itemDetailWrapper);

        // The migration type is set after the volumes and volume sets are attached, so it can be
        // derived from them.
        setMigrationType(itemDetailWrapper);
        setVolumesCpgsAndAos(reqBaseURI, sessionToken, itemDetailWrapper.getSystemWWN(),
                itemDetailWrapper.getVolumes());
        setVolumesCopies(itemDetailWrapper);
        setVolumesSchedules(itemDetailWrapper);
        setVolumesQos(itemDetailWrapper);
        setVolumesAfc(itemDetailWrapper);
        
        // The item is marked data-ready only when every step above has completed. Every early
        // return and every thrown exception leaves the flag unset.
        itemDetailWrapper.setIsDataReady(true);
    }

}
