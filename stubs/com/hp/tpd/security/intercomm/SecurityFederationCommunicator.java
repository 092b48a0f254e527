// Stand-in for the console's security module federation service (outside code, not available): the
// cross-system consistency check, computed from the storage stand-in's store. Each listed system must be
// in the same federation (its TPDFederation object); the hosts, host sets and domains asked for (all when
// the request names no types) must exist on every listed system and on the source system, if one is given,
// with the same persona (hosts) or members (host sets). Users, LDAP, NTP, syslog, SNMP and domain sets are
// not in the store and are reported as unchecked.
package com.hp.tpd.security.intercomm;

import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.security.web.v1.model.federation.consistency.CheckFederationConsistencyResultV1;
import com.hp.tpd.security.web.v1.wrappers.federation.consistency.CheckFederationConsistencyResultWrapperV1;
import com.hp.tpd.security.web.v1.model.federation.consistency.CheckFederationConsistencyResultV1.Inconsistency;
import com.hp.tpd.security.web.v1.wrappers.federation.consistency.CheckFederationConsistencyWrapperV1;
import com.hp.tpd.share.BaseException;
import com.tpd.inform.api.internal.util.TPDFederationConsistencyUtil;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.federation.TPDFederation;
import com.tpd.inform.data.host.TPDHost;
import com.tpd.inform.data.objset.TPDObjectSet;
import com.tpd.inform.data.objset.TPDObjectSetType;
import com.tpd.inform.data.user.TPDDomain;
import com.tpd.inform.datastore.TPDDataStore;
import com.tpd.inform.datastore.immutable.IList;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Resolves each listed WWN to an accessible array UID and records the UUID of that system's first
 * TPDFederation, or null when the store has none. A source system is placed first in the order.
 * Each compared type is gathered per system into a map keyed by name, and the names from all
 * systems are then walked in sorted order.
 */
public class SecurityFederationCommunicator {

    private SecurityFederationCommunicator() {
    }

    public static CheckFederationConsistencyResultV1 checkFederationConsistency(URI reqBaseURI, String sessionToken,
            CheckFederationConsistencyWrapperV1 params) throws BaseException {
        if (params.getSystemWWNList() == null || params.getSystemWWNList().isEmpty()) {
            throw new BaseException("No systems to check", 400);
        }
        TPDDataStore store = TPDDataStore.getInstance();
        CheckFederationConsistencyResultWrapperV1 result = new CheckFederationConsistencyResultWrapperV1();

        List<String> systems = new ArrayList<String>();
        for (String systemWWN : params.getSystemWWNList()) {
            String arrayUID = SystemUtil.getAccessibleSystem(reqBaseURI, sessionToken, systemWWN).getUID();
            IList<TPDFederation> federations = store.get(TPDFederation.class, arrayUID);
            result.addSystem(arrayUID, federations.isEmpty() ? null : federations.get(0).getFedUUID());
            systems.add(arrayUID);
        }
        String source = params.getSourceSystemWWN();
        if (source != null && !systems.contains(source)) {
            systems.add(0, SystemUtil.getAccessibleSystem(reqBaseURI, sessionToken, source).getUID());
        }

        Integer types = params.getCheckObjectTypes();
        if (isChecked(types, TPDFederationConsistencyUtil.HOSTS)) {
            compare(result, "hosts", systems, TPDHost.class, null);
        }
        if (isChecked(types, TPDFederationConsistencyUtil.HOSTSETS)) {
            compare(result, "host-sets", systems, TPDObjectSet.class, TPDObjectSetType.HOST);
        }
        if (isChecked(types, TPDFederationConsistencyUtil.DOMAINS)) {
            compare(result, "domains", systems, TPDDomain.class, null);
        }
        addUnchecked(result, types, TPDFederationConsistencyUtil.DOMAINSETS, "domain-sets");
        addUnchecked(result, types, TPDFederationConsistencyUtil.USERS, "users");
        addUnchecked(result, types, TPDFederationConsistencyUtil.LDAP, "ldap");
        addUnchecked(result, types, TPDFederationConsistencyUtil.NTP, "ntp");
        addUnchecked(result, types, TPDFederationConsistencyUtil.SYSLOG, "syslog");
        addUnchecked(result, types, TPDFederationConsistencyUtil.SNMP, "snmp");
        return result;
    }

    private static boolean isChecked(Integer types, Integer type) {
        // A null mask selects every type, and a type constant that is null is never selected.
        return types == null || (type != null && (types.intValue() & type.intValue()) != 0);
    }

    private static void addUnchecked(CheckFederationConsistencyResultWrapperV1 result, Integer types, Integer type,
                                     String objectType) {
        if (isChecked(types, type)) {
            result.addUncheckedObjectType(objectType);
        }
    }

    /** Objects of the class (host sets only for setType) by name, compared over the systems. */
    private static <T extends TPDBaseObject> void compare(CheckFederationConsistencyResultWrapperV1 result,
            String objectType, List<String> systems, Class<T> cls, TPDObjectSetType setType) {
        List<Map<String, T>> bySystem = new ArrayList<Map<String, T>>();
        TreeSet<String> names = new TreeSet<String>();
        for (String system : systems) {
            Map<String, T> objects = new LinkedHashMap<String, T>();
            for (T obj : TPDDataStore.getInstance().get(cls, system)) {
                if (obj.getName() != null
                    && (setType == null || ((TPDObjectSet) obj).getType() == setType)) {
                    objects.put(obj.getName(), obj);
                }
            }
            bySystem.add(objects);
            names.addAll(objects.keySet());
        }
        for (String name : names) {
            Inconsistency item = new Inconsistency(objectType, name);
            Object first = null;
            // The first system that has the name sets the reference definition, and any system
            // without it is missing: with hosts A (persona 1), B (absent) and C (persona 2), B is
            // missing and C differs.
            for (int i = 0; i < systems.size(); i++) {
                T obj = bySystem.get(i).get(name);
                if (obj == null) {
                    item.getMissingOnSystems().add(systems.get(i));
                } else if (first == null) {
                    first = definition(obj);
                } else if (!first.equals(definition(obj))) {
                    item.getDifferentOnSystems().add(systems.get(i));
                }
            }
            if (!item.getMissingOnSystems().isEmpty() || !item.getDifferentOnSystems().isEmpty()) {
                result.addInconsistency(item);
            }
        }
    }

    /** What must agree between systems: a host's persona, a host set's members (in any order). */
    private static Object definition(TPDBaseObject obj) {
        if (obj instanceof TPDHost) {
            return ((TPDHost) obj).getPersona();
        }
        if (obj instanceof TPDObjectSet) {
            List<String> members = ((TPDObjectSet) obj).getMembers();
            return members == null ? Collections.<String>emptySet() : new TreeSet<String>(members);
        }
        return "";
    }
}
