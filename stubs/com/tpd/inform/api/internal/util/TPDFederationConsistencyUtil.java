// Stand-in for the storage system API's federation consistency helpers (outside code, not available): compares
// the hosts, host sets and domains an import from an external source (OIU) brings with the destination systems'
// ones in the TPDDataStore.
package com.tpd.inform.api.internal.util;

import com.tpd.inform.api.internal.TPDOiuManager;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.exception.TPDException;
import com.tpd.inform.data.host.TPDFCHostPath;
import com.tpd.inform.data.host.TPDHost;
import com.tpd.inform.data.host.TPDHostAgent;
import com.tpd.inform.data.host.TPDHostPath;
import com.tpd.inform.data.objset.TPDObjectSet;
import com.tpd.inform.data.objset.TPDObjectSetType;
import com.tpd.inform.data.oiu.OIUStorageArray;
import com.tpd.inform.data.user.TPDDomain;
import com.tpd.inform.datastore.TPDDataStore;
import com.tpd.inform.oiu.objects.OIUImportConfig;
import com.tpd.inform.oiu.objects.ObjectSet;
import com.tpd.inform.oiu.objects.SrcHostVO;
import com.tpd.inform.oiu.utils.OIUException;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Compares an import's hosts and host sets with each chosen destination system, reading the source
 * lists from TPDOiuManager (which throws unless the source is connected) and the destination
 * objects from TPDDataStore, and adds one Item per object and system. Host WWNs are compared as
 * numbers, so separators and leading zeros do not matter, while host-set members are compared as
 * unordered sets. Domains are collected from every host and set found on the source even when
 * those types are not checked, but are looked up only when DOMAINS is in the mask.
 */
public class TPDFederationConsistencyUtil {

    /** Object types a consistency check can cover; summed into a bit mask. */
    public static final Integer DOMAINS = 1;
    public static final Integer DOMAINSETS = 2;
    public static final Integer HOSTS = 4;
    public static final Integer HOSTSETS = 8;
    public static final Integer USERS = 16;
    public static final Integer LDAP = 32;
    public static final Integer NTP = 64;
    public static final Integer SYSLOG = 128;
    public static final Integer SNMP = 256;

    private static final TPDFederationConsistencyUtil INSTANCE = new TPDFederationConsistencyUtil();

    private TPDFederationConsistencyUtil() {
    }

    public static TPDFederationConsistencyUtil getInstance() {
        return INSTANCE;
    }

    /**
     * True for a system's own host: its host agent reports the "Inform" OS, or its name is a system peer host name
     * (16 characters with "0002AC" at 4..9).
     */
    public static boolean isInformHost(TPDBaseObject host, Object options) {
        if (!(host instanceof TPDHost)) {
            return false;
        }
        TPDHost h = (TPDHost) host;
        TPDHostAgent agent = TPDDataStore.getInstance().getS(TPDHostAgent.class, h.getArrayUID(), "getHostID", h.getID());
        if (agent != null && "Inform".equalsIgnoreCase(agent.getOS())) {
            return true;
        }
        String name = h.getName() == null ? "" : h.getName().toUpperCase();
        return name.length() == 16 && name.substring(4, 10).equals("0002AC");
    }

    /**
     * Checks each host and host set of the import configuration (and the domains of the source's hosts) against
     * every system of the check. Each finding is an item: CONSISTENT (same on the system), MISSING (the import
     * would create it), CONFLICT (differs, or its WWNs belong to another host there) or NOT_ON_SOURCE.
     */
    public CheckOIUFederationConsistencyResult checkOIUFederationConsistency(CheckOIUFederationConsistency check,
                                                                             OIUImportConfig config)
            throws OIUException, TPDException {
        if (check == null || check.getSource() == null) {
            throw new TPDException("No source system given");
        }
        OIUStorageArray source = check.getSource();
        TPDOiuManager oiu = TPDOiuManager.getInstance();
        List<SrcHostVO> sourceHosts = oiu.getAllHosts(source.getArrayType(), source.getArrayUID(), false);
        Map<String, ObjectSet> sourceHostSets = oiu.getAllHostSets(source.getArrayType(), source.getArrayUID(), false);
        CheckOIUFederationConsistencyResult result = new CheckOIUFederationConsistencyResult(source.getArrayUID());
        for (TPDStorageArray array : check.getArrays()) {
            result.getSystemWWNs().add(array.getUID());
        }
        OIUImportConfig cfg = config == null ? new OIUImportConfig() : config;
        Set<String> domains = new LinkedHashSet<String>();

        for (SrcHostVO wanted : cfg.getSrcHostVOList()) {
            SrcHostVO host = findHost(sourceHosts, wanted);
            String name = host != null ? host.getName() : wanted.getName();
            if (host == null) {
                result.add("hosts", name, null, Item.NOT_ON_SOURCE, "Host not found on the source system");
                continue;
            }
            if (host.getDomain() != null && !host.getDomain().isEmpty()) {
                domains.add(host.getDomain());
            }
            if (!check.isChecked(HOSTS)) {
                continue;
            }
            Set<BigInteger> wwns = wwns(host.getWwpns());
            for (TPDStorageArray array : check.getArrays()) {
                checkHost(result, array, host.getName(), wwns);
            }
        }

        for (ObjectSet wanted : cfg.getObjectSetList()) {
            ObjectSet set = wanted.getName() == null ? null : sourceHostSets.get(wanted.getName());
            if (set == null) {
                for (ObjectSet s : sourceHostSets.values()) {
                    if (s.getUid() != null && s.getUid().equals(wanted.getUid())) {
                        set = s;
                    }
                }
            }
            if (set == null) {
                result.add("host-sets", wanted.getName(), null, Item.NOT_ON_SOURCE, "Host set not found on the source system");
                continue;
            }
            if (set.getDomain() != null && !set.getDomain().isEmpty()) {
                domains.add(set.getDomain());
            }
            if (!check.isChecked(HOSTSETS)) {
                continue;
            }
            for (TPDStorageArray array : check.getArrays()) {
                TPDObjectSet dst = TPDDataStore.getInstance().getObjectSetByName(TPDObjectSetType.HOST, array.getUID(), set.getName());
                if (dst == null) {
                    result.add("host-sets", set.getName(), array.getUID(), Item.MISSING, "Host set not on the system");
                } else {
                    Set<String> a = new HashSet<String>(set.getMembers());
                    Set<String> b = new HashSet<String>(dst.getMembers() == null ? Collections.<String>emptyList() : dst.getMembers());
                    if (a.equals(b)) {
                        result.add("host-sets", set.getName(), array.getUID(), Item.CONSISTENT, null);
                    } else {
                        result.add("host-sets", set.getName(), array.getUID(), Item.CONFLICT, "The members differ");
                    }
                }
            }
        }

        if (check.isChecked(DOMAINS)) {
            for (String domain : domains) {
                for (TPDStorageArray array : check.getArrays()) {
                    boolean there = TPDDataStore.getInstance().containsWithName(TPDDomain.class, array.getUID(), domain);
                    result.add("domains", domain, array.getUID(), there ? Item.CONSISTENT : Item.MISSING,
                               there ? null : "Domain not on the system");
                }
            }
        }
        return result;
    }

    private static void checkHost(CheckOIUFederationConsistencyResult result, TPDStorageArray array, String hostName,
                                  Set<BigInteger> wwns) {
        TPDDataStore store = TPDDataStore.getInstance();
        String owner = null;
        for (TPDFCHostPath path : store.get(TPDFCHostPath.class, array.getUID())) {
            if (path.getHostWWN() != null && wwns.contains(path.getHostWWN()) && !hostName.equals(path.getHostName())) {
                owner = path.getHostName();
            }
        }
        TPDHost dst = store.getByName(TPDHost.class, array.getUID(), hostName);
        if (owner != null) {
            result.add("hosts", hostName, array.getUID(), Item.CONFLICT, "Its WWNs belong to host " + owner + " on the system");
        } else if (dst == null) {
            result.add("hosts", hostName, array.getUID(), Item.MISSING, "Host not on the system");
        } else {
            Set<BigInteger> dstWWNs = new HashSet<BigInteger>();
            for (TPDHostPath path : store.get(TPDHostPath.class, array.getUID())) {
                if (path instanceof TPDFCHostPath && hostName.equals(path.getHostName())) {
                    dstWWNs.add(((TPDFCHostPath) path).getHostWWN());
                }
            }
            if (dstWWNs.equals(wwns)) {
                result.add("hosts", hostName, array.getUID(), Item.CONSISTENT, null);
            } else {
                result.add("hosts", hostName, array.getUID(), Item.CONFLICT, "The host's WWNs differ");
            }
        }
    }

    private static SrcHostVO findHost(List<SrcHostVO> hosts, SrcHostVO wanted) {
        for (SrcHostVO host : hosts) {
            if ((wanted.getName() != null && wanted.getName().equals(host.getName()))
                || (wanted.getId() != null && wanted.getId().equals(host.getId()))) {
                return host;
            }
        }
        return null;
    }

    private static Set<BigInteger> wwns(List<String> hex) {
        Set<BigInteger> set = new HashSet<BigInteger>();
        for (String wwn : hex) {
            String digits = wwn.replaceAll("[^0-9A-Fa-f]", "");
            if (!digits.isEmpty()) {
                set.add(new BigInteger(digits, 16));
            }
        }
        return set;
    }

    /** What to check: the object types (bit mask of the constants; null = all), the source and the systems. */
    public static class CheckOIUFederationConsistency {
        private final Integer checkTypes;
        private final OIUStorageArray source;
        private final List<TPDStorageArray> arrays = new ArrayList<TPDStorageArray>();

        public CheckOIUFederationConsistency(Integer checkTypes, OIUStorageArray source) {
            this.checkTypes = checkTypes;
            this.source = source;
        }

        public void addArray(TPDStorageArray array) {
            if (array != null) {
                arrays.add(array);
            }
        }

        public OIUStorageArray getSource() {
            return source;
        }

        public List<TPDStorageArray> getArrays() {
            return arrays;
        }

        /** True when the type is among those to check. */
        public boolean isChecked(Integer type) {
            return checkTypes == null || (checkTypes.intValue() & type.intValue()) != 0;
        }
    }

    /** The findings of a check: one item per object and system. */
    public static class CheckOIUFederationConsistencyResult {
        private final String sourceArrayUID;
        private final List<String> systemWWNs = new ArrayList<String>();
        private final List<Item> items = new ArrayList<Item>();

        public CheckOIUFederationConsistencyResult(String sourceArrayUID) {
            this.sourceArrayUID = sourceArrayUID;
        }

        public String getSourceArrayUID() {
            return sourceArrayUID;
        }

        public List<String> getSystemWWNs() {
            return systemWWNs;
        }

        public List<Item> getItems() {
            return items;
        }

        /** True when no item is a conflict or missing from the source. */
        public boolean isConsistent() {
            for (Item item : items) {
                if (Item.CONFLICT.equals(item.getState()) || Item.NOT_ON_SOURCE.equals(item.getState())) {
                    return false;
                }
            }
            return true;
        }

        void add(String objectType, String name, String systemWWN, String state, String detail) {
            items.add(new Item(objectType, name, systemWWN, state, detail));
        }
    }

    /** One finding: the object (type, name), the system (null = the source) and its state. */
    public static class Item {
        public static final String CONSISTENT = "CONSISTENT";
        public static final String MISSING = "MISSING";
        public static final String CONFLICT = "CONFLICT";
        public static final String NOT_ON_SOURCE = "NOT_ON_SOURCE";

        private final String objectType;
        private final String name;
        private final String systemWWN;
        private final String state;
        private final String detail;

        public Item(String objectType, String name, String systemWWN, String state, String detail) {
            this.objectType = objectType;
            this.name = name;
            this.systemWWN = systemWWN;
            this.state = state;
            this.detail = detail;
        }

        public String getObjectType() {
            return objectType;
        }

        public String getName() {
            return name;
        }

        public String getSystemWWN() {
            return systemWWN;
        }

        public String getState() {
            return state;
        }

        public String getDetail() {
            return detail;
        }
    }
}
