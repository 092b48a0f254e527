// Stand-in-only class (the storage system API fills its data store from the systems themselves, which are not
// available): loads the stand-in systems from a JSON file (stubs/systems.json) into the TPDDataStore and the
// in-memory managers.
//
// The file holds typed lists, each element mapped with Jackson onto its data class:
//   systems TPDStorageArray, ports TPDFCPort, cpgs TPDCpg, volumes TPDVolume, volumeSets / hostSets TPDObjectSet
//   (type VOLUME / HOST unless given), hosts TPDHost, hostAgents TPDHostAgent, hostPaths TPDFCHostPath,
//   hostPersonas TPDHostPersona, vluns TPDVlun, domains TPDDomain, qos TPDQos, scheduleTasks TPDScheduleTask,
//   remoteCopy TPDRemoteCopy, remoteCopyGroupCombos TPDRemoteCopyGroupCombo, clusters TPDFederationCluster,
//   federations TPDFederation, migrations TPDMigration, tasks TPDApplicationTask;
// and: flashCache [{"arrayUID", TPDFlashCacheState fields}], oiuSystems [OIUSourceSystem],
// oiuPersonaMapping {os: {mode: [personas]}}, server {"name", "uid"}, session {...} (for the host; not read here).
// Other keys are left for other stand-ins (the root node is returned).
// An object without a UID gets one derived from its list, system and name; a system's UID and arrayUID default
// to each other (its WWN); a port without arrayName gets its system's name; a cluster gets its peer links
// computed when it has none.
package com.tpd.inform.datastore;

import com.tpd.inform.api.internal.TPDFederationManager;
import com.tpd.inform.api.internal.TPDFlashCacheManager;
import com.tpd.inform.api.internal.TPDOiuManager;
import com.tpd.inform.api.internal.util.TPDFederationManagerUtil;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.base.TPDFlashCacheState;
import com.tpd.inform.data.federation.TPDFederation;
import com.tpd.inform.data.federation.TPDFederationCluster;
import com.tpd.inform.data.federation.TPDMigration;
import com.tpd.inform.data.host.TPDFCHostPath;
import com.tpd.inform.data.host.TPDHost;
import com.tpd.inform.data.host.TPDHostAgent;
import com.tpd.inform.data.host.TPDHostPersona;
import com.tpd.inform.data.objset.TPDObjectSet;
import com.tpd.inform.data.objset.TPDObjectSetType;
import com.tpd.inform.data.port.TPDFCPort;
import com.tpd.inform.data.port.TPDPort;
import com.tpd.inform.data.provisioning.TPDCpg;
import com.tpd.inform.data.provisioning.TPDQos;
import com.tpd.inform.data.provisioning.TPDVlun;
import com.tpd.inform.data.provisioning.TPDVolume;
import com.tpd.inform.data.rc.TPDRemoteCopy;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupCombo;
import com.tpd.inform.data.task.TPDApplicationTask;
import com.tpd.inform.data.task.TPDScheduleTask;
import com.tpd.inform.data.user.TPDDomain;
import com.tpd.inform.oiu.objects.OIUSourceSystem;
import com.tpd.inform.oiu.plugin.PersonaLoaderFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class TPDSystemsLoader {

    /** The typed lists, in loading order: systems first, the federation objects after what they refer to. */
    private static final Map<String, Class<? extends TPDBaseObject>> LISTS =
        new LinkedHashMap<String, Class<? extends TPDBaseObject>>();

    static {
        LISTS.put("systems", TPDStorageArray.class);
        LISTS.put("ports", TPDFCPort.class);
        LISTS.put("cpgs", TPDCpg.class);
        LISTS.put("volumes", TPDVolume.class);
        LISTS.put("volumeSets", TPDObjectSet.class);
        LISTS.put("hostSets", TPDObjectSet.class);
        LISTS.put("hosts", TPDHost.class);
        LISTS.put("hostAgents", TPDHostAgent.class);
        LISTS.put("hostPaths", TPDFCHostPath.class);
        LISTS.put("hostPersonas", TPDHostPersona.class);
        LISTS.put("vluns", TPDVlun.class);
        LISTS.put("domains", TPDDomain.class);
        LISTS.put("qos", TPDQos.class);
        LISTS.put("scheduleTasks", TPDScheduleTask.class);
        LISTS.put("remoteCopy", TPDRemoteCopy.class);
        LISTS.put("remoteCopyGroupCombos", TPDRemoteCopyGroupCombo.class);
        LISTS.put("clusters", TPDFederationCluster.class);
        LISTS.put("federations", TPDFederation.class);
        LISTS.put("migrations", TPDMigration.class);
        LISTS.put("tasks", TPDApplicationTask.class);
    }

    private TPDSystemsLoader() {
    }

    /** Clears the store and the managers, fills them from the file and returns the file's root node. */
    public static JsonNode load(File json) throws IOException {
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        JsonNode root = mapper.readTree(json);
        if (root == null || !root.isObject()) {
            throw new IOException(json + ": the root must be a JSON object");
        }

        TPDDataStore store = TPDDataStore.getInstance();
        store.clear();
        TPDFlashCacheManager.getInstance().clear();
        TPDFederationManagerUtil.getInstance().clearReservations();
        PersonaLoaderFactory.setPersonaMapping(null);

        for (Map.Entry<String, Class<? extends TPDBaseObject>> list : LISTS.entrySet()) {
            JsonNode elements = root.get(list.getKey());
            if (elements == null) {
                continue;
            }
            if (!elements.isArray()) {
                throw new IOException(json + ": \"" + list.getKey() + "\" must be a list");
            }
            for (int i = 0; i < elements.size(); i++) {
                TPDBaseObject obj;
                try {
                    obj = mapper.readValue(elements.get(i), list.getValue());
                } catch (IOException e) {
                    throw new IOException(json + ": " + list.getKey() + "[" + i + "]: " + e.getMessage(), e);
                }
                complete(list.getKey(), obj, store);
                store.put(obj);
            }
        }

        JsonNode flashCache = root.get("flashCache");
        if (flashCache != null) {
            for (int i = 0; i < flashCache.size(); i++) {
                JsonNode node = flashCache.get(i);
                String arrayUID = node.path("arrayUID").getTextValue();
                TPDFlashCacheState state = mapper.readValue(node, TPDFlashCacheState.class);
                TPDFlashCacheManager.getInstance().setFlashCacheState(arrayUID, state);
            }
        }

        List<OIUSourceSystem> oiuSystems = new ArrayList<OIUSourceSystem>();
        JsonNode oiu = root.get("oiuSystems");
        if (oiu != null) {
            for (int i = 0; i < oiu.size(); i++) {
                try {
                    oiuSystems.add(mapper.readValue(oiu.get(i), OIUSourceSystem.class));
                } catch (IOException e) {
                    throw new IOException(json + ": oiuSystems[" + i + "]: " + e.getMessage(), e);
                }
            }
        }
        TPDOiuManager.getInstance().load(oiuSystems);

        JsonNode personas = root.get("oiuPersonaMapping");
        if (personas != null) {
            Map<String, Map<String, List<String>>> mapping =
                mapper.readValue(personas, new TypeReference<LinkedHashMap<String, LinkedHashMap<String, List<String>>>>() { });
            PersonaLoaderFactory.setPersonaMapping(mapping);
        }

        TPDFederationManager manager = TPDFederationManager.getInstance();
        for (TPDFederationCluster cluster : store.getAll(TPDFederationCluster.class)) {
            manager.completeLoadedCluster(cluster);
        }
        for (TPDMigration migration : store.getAll(TPDMigration.class)) {
            if (migration.getFederationUID() == null) {
                TPDFederationCluster cluster = manager.getFederationCluster(migration.getParentUID());
                migration.setFederationUID(cluster == null ? null : cluster.getUID());
            }
        }
        JsonNode server = root.path("server");
        manager.setServer(server.path("name").getTextValue(), server.path("uid").getTextValue());
        manager.setCredential(null, null, null);
        return root;
    }

    /** Fills what an element of the list leaves out (see the file comment). */
    private static void complete(String list, TPDBaseObject obj, TPDDataStore store) {
        if (obj instanceof TPDStorageArray) {
            if (obj.getArrayUID() == null) {
                obj.setArrayUID(obj.getUID());
            }
            if (obj.getUID() == null) {
                obj.setUID(obj.getArrayUID());
            }
        }
        if (obj instanceof TPDFederationCluster && obj.getArrayUID() == null) {
            obj.setArrayUID(TPDFederationManager.GLOBAL_ARRAY_UID);
        }
        if (obj instanceof TPDObjectSet && ((TPDObjectSet) obj).getType() == null) {
            ((TPDObjectSet) obj).setType(list.equals("hostSets") ? TPDObjectSetType.HOST : TPDObjectSetType.VOLUME);
        }
        if (obj instanceof TPDPort && ((TPDPort) obj).getArrayName() == null) {
            TPDStorageArray array = store.getArray(obj.getArrayUID());
            ((TPDPort) obj).setArrayName(array == null ? null : array.getName());
        }
        if (obj.getUID() == null) {
            obj.setUID(TPDFederationManager.uid(list + ":" + obj.getArrayUID() + "/" + obj.getName()));
        }
    }
}
