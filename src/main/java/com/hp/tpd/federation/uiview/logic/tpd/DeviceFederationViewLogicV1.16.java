package com.hp.tpd.federation.uiview.logic.tpd;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import com.hp.tpd.federation.uiview.logic.interfaces.FederationViewLogic;
import com.hp.tpd.federation.uiview.v1.model.FederationClusterViewV1;
import com.hp.tpd.federation.uiview.v1.model.FederationSystemViewV1;
import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.foundation.map.DeviceMapEntry;
import com.hp.tpd.foundation.map.DeviceMapIndex;
import com.hp.tpd.foundation.map.DeviceMapIndexWrapper;
import com.hp.tpd.foundation.map.MapEntryValidator;
import com.hp.tpd.foundation.map.MapUtil;
import com.hp.tpd.objectset.uiview.v1.model.ObjectSetViewV1;
import com.hp.tpd.provisioning.intercomm.HostCommunicator;
import com.hp.tpd.provisioning.intercomm.HostSetCommunicator;
import com.hp.tpd.provisioning.intercomm.VlunCommunicator;
import com.hp.tpd.provisioning.intercomm.VolumeCommunicator;
import com.hp.tpd.provisioning.uiview.v1.model.host.HostViewV1;
import com.hp.tpd.provisioning.web.v1.model.volume.VolumeV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.web.model.base.DeviceGet;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.hp.tpd.system.intercomm.SystemCommunicator;
import com.tpd.inform.api.internal.util.TPDFederationConsistencyUtil;
import com.tpd.inform.data.util.TPDCollectionUtil;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.ws.rs.core.UriInfo;

public class DeviceFederationViewLogicV1 implements FederationViewLogic {

    /**
     * Builds a map document rooted at the cluster. It holds the cluster, then its accessible
     * systems, and under each system its host sets, hosts and exported volumes.
     */
    @Override
    public DeviceMapIndex getFederationClusterMapIndex(final UriInfo uriInfo, String sessionToken,
            String clusterUID, int childLimit, CapacityUnit capacityUnit)
            throws BaseException {

        // *** cluster ***

        // document starting point
        DeviceMapIndexWrapper mapIndex =
                new DeviceMapIndexWrapper(new String[] {"federations",
                        "hw-systems", "host-sets",
                        "hosts", "virtual-volumes"});

        FederationClusterViewV1 clusterResource = getFederationClusterWrapper(uriInfo.getBaseUri(),
                sessionToken, clusterUID);
        // add cluster to doc and return entry in map doc (e.g. cluster uri path)
        DeviceMapEntry clusterMapEntry = MapUtil.addMapEntry(mapIndex, clusterResource, uriInfo);
        // The cluster entry is the origin, so every later entry hangs below it. It is added before
        // the access checks, so even an early return yields a document with the cluster in it.
        mapIndex.setOriginURI(clusterMapEntry.getUri());

        // get all accessible systems
        Collection<String> accessibleSystemWWNs =
                SessionCommunicator.getAccessibleSystems(uriInfo.getBaseUri(), sessionToken, true);
        // With no accessible systems the result holds only the cluster entry.
        if (TPDCollectionUtil.nullOrEmpty(accessibleSystemWWNs)) {
            // no accessible systems, we are done
            return mapIndex;
        }

        // filter federation systems to get accessible systems
        List<FederationSystemViewV1> accessibleFederatedSystems = new ArrayList<>();
        List<DeviceGet> systemResources = new ArrayList<>();

        // Add federated systems
        List<FederationSystemViewV1> federatedSystems = clusterResource.getFederatedSystems();
        if (!TPDCollectionUtil.nullOrEmpty(federatedSystems)) {
            for (FederationSystemViewV1 federatedSystem : federatedSystems) {
                // check if system is connected and if we have access to it
                if (federatedSystem.getIsConnected()
                        && accessibleSystemWWNs.contains(federatedSystem.getSystemWWN())) {
                    try {
                        // A system whose view lookup throws is skipped, so one unreachable system
                        // does not fail the whole cluster map.
                        DeviceGet systemResource = SystemCommunicator.getSystemView(
                                uriInfo.getBaseUri(), sessionToken,
                                federatedSystem.getSystemWWN());
                        // Both lists grow together, so a system counts as accessible only if its
                        // view was actually retrieved.
                        if (systemResource != null) {
                            systemResources.add(systemResource);
                            accessibleFederatedSystems.add(federatedSystem);
                        }
                    } catch (BaseException e) {
                        // systems that cannot be retrieved are skipped
                    }
                }
            }
        }

        // Add migration systems
        List<FederationSystemViewV1> migrationSources = clusterResource.getMigrationSources();
        if (!TPDCollectionUtil.nullOrEmpty(migrationSources)) {
            for (FederationSystemViewV1 migrationSource : migrationSources) {
                // skip "OIU" sources; add only connected sources we have access to
                if (!migrationSource.getType().equals("OIU")
                        && migrationSource.getIsConnected()
                        && accessibleSystemWWNs.contains(migrationSource.getSystemWWN())) {
                    try {
                        DeviceGet systemResource = SystemCommunicator.getSystemView(
                                uriInfo.getBaseUri(), sessionToken,
                                migrationSource.getSystemWWN());
                        if (systemResource != null) {
                            systemResources.add(systemResource);
                            accessibleFederatedSystems.add(migrationSource);
                        }
                    } catch (BaseException e) {
                        // systems that cannot be retrieved are skipped
                    }
                }
            }
        }

        // no accessible systems, we are done
        if (accessibleFederatedSystems.isEmpty()) {
            // This also covers clusters whose listed systems were all disconnected, not accessible
            // or not retrievable.
            return mapIndex;
        }

        // Get and add system sub resources
        ArrayListMultimap<String, ObjectSetViewV1> systemWwn2hostSets = ArrayListMultimap.create();
        int overallHostSetsCount = 0;
        ArrayListMultimap<String, HostViewV1> systemWwn2hosts = ArrayListMultimap.create();
        int overallHostsCount = 0;
        ArrayListMultimap<String, VolumeV1> systemWwn2volumes = ArrayListMultimap.create();
        int overallVolumesCount = 0;

        // First pass: fetch children for every system before adding anything. The overall counts
        // must be known up front, because the child limit applies to the total across systems, not
        // to each one.
        for (DeviceGet systemResource : systemResources) {

            String systemWWN = systemResource.getSystemWWN();

            // host sets
            List<ObjectSetViewV1> hostSets = HostSetCommunicator.getViewHostSets(
                    uriInfo.getBaseUri(), sessionToken, systemWWN);
            if (!hostSets.isEmpty()) {
                // remember host sets to add to system later on
                systemWwn2hostSets.putAll(systemWWN, hostSets);
                overallHostSetsCount += hostSets.size();
            }

            // hosts
            List<HostViewV1> hosts =
                    HostCommunicator.getViewHosts(uriInfo.getBaseUri(), sessionToken, systemWWN);
            if (!hosts.isEmpty()) {
                // remember hosts to add to system later on
                List<HostViewV1> filteredHostList =
                        hosts.stream().filter(host -> !TPDFederationConsistencyUtil
                                .isInformHost(host.getApiObject(), null))
                                .collect(Collectors.toList());
                systemWwn2hosts.putAll(systemWWN, filteredHostList);
                // Only hosts that pass the filter are counted and stored. The limit check is
                // therefore based on the hosts that can actually appear.
                overallHostsCount += filteredHostList.size();
            }

            // volumes
            List<VolumeV1> volumes = VolumeCommunicator.getViewExportedVolumes(uriInfo.getBaseUri(),
                    sessionToken, systemWWN);
            if (!volumes.isEmpty()) {
                // remember volumes to add to system later on
                systemWwn2volumes.putAll(systemWWN, volumes);
                overallVolumesCount += volumes.size();
            }
        }

        // now add systems
        for (DeviceGet systemResource : systemResources) {

            String systemWWN = systemResource.getSystemWWN();

            // now add system
            DeviceMapEntry systemEntry = MapUtil.addMapEntry(mapIndex, systemResource, uriInfo,
                    clusterMapEntry);
            // The system is always a host parent, so hosts that belong to no host set still attach
            // to their system.
            List<DeviceMapEntry> hostParentEntries = new ArrayList<>();
            hostParentEntries.add(systemEntry);

            // host sets
            List<ObjectSetViewV1> hostSetResources = systemWwn2hostSets.get(systemWWN);
            if (!TPDCollectionUtil.nullOrEmpty(hostSetResources)) {
                // When the total across all systems exceeds childLimit, 0 is passed instead. For
                // example, with childLimit 100 and three systems of 40 host sets each, the total
                // is 120 > 100, so every system gets limit 0.
                List<DeviceMapEntry> hostSetEntries =
                        MapUtil.addMapEntries(mapIndex, hostSetResources,
                                overallHostSetsCount > childLimit ? 0 : childLimit, uriInfo,
                        Collections.singletonList(systemEntry));
                hostParentEntries.addAll(hostSetEntries);
            }

            // hosts
            List<HostViewV1> hostResources = systemWwn2hosts.get(systemWWN);
            if (!TPDCollectionUtil.nullOrEmpty(hostResources)) {

                // gather all the host > hostset uid mappings
                final Map<String, List<String>> hostParentUIDs = new HashMap<>();
                // Each host maps to its system WWN plus any host set UIDs. The validator uses
                // these lists to place one host under several parents.
                hostResources.forEach(hostResource -> {
                    List<String> parentUIDs = new ArrayList<>();
                    parentUIDs.add(systemWWN); // parent system uid
                    if (!TPDCollectionUtil.nullOrEmpty(hostResource.getSetUIDs())) {
                        parentUIDs.addAll(hostResource.getSetUIDs()); // parent host set uids
                    }
                    hostParentUIDs.put(hostResource.getUID(), parentUIDs);
                });

                // we provide a validator to add hosts to multiple host sets
                List<DeviceMapEntry> hostEntries =
                        MapUtil.addMapEntries(mapIndex, hostResources,
                                overallHostsCount > childLimit ? 0 : childLimit, uriInfo,
                                hostParentEntries, new MapEntryValidator<HostViewV1>() {
                                    @Override
                                    public boolean isChild(HostViewV1 childResource,
                                            String parentUID) {
                                        // Every host in hostResources has an entry, since the map
                                        // is built from that same list. Parent UIDs are the system
                                        // WWN or host set UIDs.
                                        return hostParentUIDs.get(childResource.getUID())
                                                .contains(parentUID);
                                    }
                                });

                // volumes
                List<VolumeV1> volumeResources = systemWwn2volumes.get(systemWWN);
                // Volumes are added only inside the hosts branch, because their parents are host
                // entries. A system with exported volumes but no hosts gets no volume entries.
                if (!TPDCollectionUtil.nullOrEmpty(volumeResources)) {

                    // build vlun mapping before adding children
                    Multimap<String, String> hostName2volumeNames = VlunCommunicator
                            .getExportedHost2Volumes(uriInfo.getBaseUri(), sessionToken, systemWWN);

                    // host uid to host name
                    Map<String, String> hostUid2hostName = hostResources.stream()
                            .collect(Collectors.toMap(DeviceGet::getUID, HostViewV1::getName));

                    MapUtil.addMapEntries(mapIndex, volumeResources,
                            overallVolumesCount > childLimit ? 0 : childLimit, uriInfo, hostEntries,
                            new MapEntryValidator<VolumeV1>() {

                                @Override
                                public boolean isChild(VolumeV1 childResource, String parentUID) {
                                    // Parents here are host entries only, so parentUID is a host
                                    // UID from hostResources, and the match is made by host name
                                    // and volume name.
                                    String hostName = hostUid2hostName.get(parentUID);
                                    childResource.getSystemWWN();
                                    return hostName2volumeNames
                                            .containsEntry(hostName, childResource.getName());
                                }
                            });
                }
            }
        }

        return mapIndex;
    }

}
