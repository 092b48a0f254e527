// Stand-in for the console's map document helpers (outside code, not available): adds resources to a map
// document as entries under their parent entries. An entry's URI is the REST base URI, its category and
// its UID. Its category is the resource's getCategory() when it has one, else the first category of the
// document whose last word names the resource's type (HostViewV1: "hosts", VolumeV1: "virtual-volumes",
// ObjectSetViewV1: "host-sets"), else the category after its parents'.
package com.hp.tpd.foundation.map;

import com.hp.tpd.share.web.model.base.DeviceGet;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.ws.rs.core.UriInfo;

public final class MapUtil {

    private MapUtil() {
    }

    /** Adds the origin entry of the document (no parent). */
    public static DeviceMapEntry addMapEntry(DeviceMapIndexWrapper index, DeviceGet resource, UriInfo uriInfo) {
        return addEntry(index, resource, uriInfo, Collections.<DeviceMapEntry>emptyList());
    }

    /** Adds the resource under the parent entry. */
    public static DeviceMapEntry addMapEntry(DeviceMapIndexWrapper index, DeviceGet resource, UriInfo uriInfo,
            DeviceMapEntry parent) {
        return addEntry(index, resource, uriInfo,
                parent == null ? Collections.<DeviceMapEntry>emptyList() : Collections.singletonList(parent));
    }

    /** Adds every resource under every parent (see the validator form). */
    public static <T extends DeviceGet> List<DeviceMapEntry> addMapEntries(DeviceMapIndexWrapper index,
            List<T> resources, int childLimit, UriInfo uriInfo, List<DeviceMapEntry> parents) {
        return addMapEntries(index, resources, childLimit, uriInfo, parents, null);
    }

    /**
     * Adds each resource under the parents the validator accepts for it (all parents without a validator);
     * a resource no parent accepts is left out. When there are more resources than childLimit (0 included),
     * none is listed: each accepting parent counts them instead. Returns the entries listed.
     */
    public static <T extends DeviceGet> List<DeviceMapEntry> addMapEntries(DeviceMapIndexWrapper index,
            List<T> resources, int childLimit, UriInfo uriInfo, List<DeviceMapEntry> parents,
            MapEntryValidator<T> validator) {
        List<DeviceMapEntry> added = new ArrayList<DeviceMapEntry>();
        if (resources == null || resources.isEmpty() || parents == null || parents.isEmpty()) {
            return added;
        }
        boolean listed = childLimit > 0 && resources.size() <= childLimit;
        for (T resource : resources) {
            List<DeviceMapEntry> accepting = new ArrayList<DeviceMapEntry>();
            for (DeviceMapEntry parent : parents) {
                if (validator == null || validator.isChild(resource, parent.getUid())) {
                    accepting.add(parent);
                }
            }
            if (accepting.isEmpty()) {
                continue;
            }
            if (listed) {
                added.add(addEntry(index, resource, uriInfo, accepting));
            } else {
                String category = category(index, resource, accepting);
                for (DeviceMapEntry parent : accepting) {
                    parent.countUnlisted(category);
                }
            }
        }
        return added;
    }

    private static DeviceMapEntry addEntry(DeviceMapIndexWrapper index, DeviceGet resource, UriInfo uriInfo,
            List<DeviceMapEntry> parents) {
        if (index == null || resource == null) {
            throw new IllegalArgumentException("a map entry needs a document and a resource");
        }
        String category = category(index, resource, parents);
        String uri = baseUri(uriInfo) + category + "/" + resource.getUID();
        DeviceMapEntry entry = index.findEntry(uri);
        if (entry == null) {
            entry = new DeviceMapEntry(uri, resource.getUID(), resource.getName(), category);
            index.addEntry(entry);
        }
        for (DeviceMapEntry parent : parents) {
            entry.addParent(parent);
        }
        return entry;
    }

    private static String category(DeviceMapIndexWrapper index, Object resource, List<DeviceMapEntry> parents) {
        try {
            Method getter = resource.getClass().getMethod("getCategory");
            getter.setAccessible(true);
            if (getter.getReturnType() == String.class) {
                Object category = getter.invoke(resource);
                if (category != null) {
                    return (String) category;
                }
            }
        } catch (ReflectiveOperationException e) {
            // no category of its own: look at its type, then at the order of the document
        }
        List<String> order = index.getCategoryOrder();
        Set<String> typeNames = new LinkedHashSet<String>();
        collectTypeNames(resource.getClass(), typeNames);
        for (String category : order) {
            String key = singularLastWord(category);
            for (String typeName : typeNames) {
                if (!key.isEmpty() && typeName.contains(key)) {
                    return category;
                }
            }
        }
        int level = 0;
        for (DeviceMapEntry parent : parents) {
            level = Math.max(level, order.indexOf(parent.getCategory()) + 1);
        }
        return order.isEmpty() ? "resources" : order.get(Math.min(level, order.size() - 1));
    }

    /** "virtual-volumes" -> "volume", "host-sets" -> "set". */
    private static String singularLastWord(String category) {
        String word = category.substring(category.lastIndexOf('-') + 1).toLowerCase();
        return word.endsWith("s") ? word.substring(0, word.length() - 1) : word;
    }

    /** The lower-case simple names of the class, its superclasses and all their interfaces. */
    private static void collectTypeNames(Class<?> type, Set<String> names) {
        if (type == null || type == Object.class || !names.add(type.getSimpleName().toLowerCase())) {
            return;
        }
        collectTypeNames(type.getSuperclass(), names);
        for (Class<?> iface : type.getInterfaces()) {
            collectTypeNames(iface, names);
        }
    }

    private static String baseUri(UriInfo uriInfo) {
        if (uriInfo == null || uriInfo.getBaseUri() == null) {
            return "/";
        }
        String base = uriInfo.getBaseUri().toString();
        return base.endsWith("/") ? base : base + "/";
    }
}
