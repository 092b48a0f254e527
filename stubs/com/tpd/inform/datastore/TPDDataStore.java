// Stand-in for the storage system API's data store (outside code, not available): one in-memory store
// holding every object of the stand-in systems by UID. The managers and helpers of com.tpd.inform.api
// read and change it; TPDSystemsLoader fills it from stubs/systems.json.
package com.tpd.inform.datastore;

import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.objset.TPDObjectSet;
import com.tpd.inform.data.objset.TPDObjectSetType;
import com.tpd.inform.datastore.immutable.IList;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class TPDDataStore implements TPDDataStoreInterface {

    private static final TPDDataStore INSTANCE = new TPDDataStore();

    private final Map<String, TPDBaseObject> objects = new LinkedHashMap<String, TPDBaseObject>();

    private TPDDataStore() {
    }

    public static TPDDataStore getInstance() {
        return INSTANCE;
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized <T extends TPDBaseObject> T get(String uid) {
        if (uid == null) {
            return null;
        }
        return (T) objects.get(uid);
    }

    @Override
    public synchronized <T> IList<T> get(Class<T> cls, String arrayUID) {
        IList<T> result = IList.of(null);
        for (TPDBaseObject obj : objects.values()) {
            if (cls.isInstance(obj) && onArray(obj, arrayUID)) {
                result.add(cls.cast(obj));
            }
        }
        return result;
    }

    /** Objects that are not shadow objects (placeholders of objects being created) come first. */
    @Override
    public synchronized <T> T getByName(Class<T> cls, String arrayUID, String name) {
        if (name == null) {
            return null;
        }
        T shadow = null;
        for (TPDBaseObject obj : objects.values()) {
            if (cls.isInstance(obj) && onArray(obj, arrayUID) && name.equals(obj.getName())) {
                if (!obj.isShadowObject()) {
                    return cls.cast(obj);
                }
                if (shadow == null) {
                    shadow = cls.cast(obj);
                }
            }
        }
        return shadow;
    }

    @Override
    public synchronized TPDObjectSet getObjectSetByName(TPDObjectSetType type, String arrayUID, String name) {
        for (TPDObjectSet set : get(TPDObjectSet.class, arrayUID)) {
            if (set.getType() == type && name != null && name.equals(set.getName())) {
                return set;
            }
        }
        return null;
    }

    @Override
    public synchronized <T> T getById(Class<T> cls, String arrayUID, Object id) {
        return getS(cls, arrayUID, "getID", id);
    }

    @Override
    public synchronized boolean containsWithName(Class<?> cls, String arrayUID, String name) {
        return getByName(cls, arrayUID, name) != null;
    }

    /**
     * The first object of the class on the system whose named getter returns the value (numbers of
     * any type compare by value), or null.
     */
    public synchronized <T> T getS(Class<T> cls, String arrayUID, String getterName, Object value) {
        for (T obj : get(cls, arrayUID)) {
            try {
                Method getter = obj.getClass().getMethod(getterName);
                if (sameValue(getter.invoke(obj), value)) {
                    return obj;
                }
            } catch (ReflectiveOperationException e) {
                return null;
            }
        }
        return null;
    }

    /** Stores the object under its UID, replacing any object with that UID. */
    public synchronized void put(TPDBaseObject obj) {
        if (obj == null || obj.getUID() == null) {
            throw new IllegalArgumentException("Only objects with a UID can be stored");
        }
        objects.put(obj.getUID(), obj);
    }

    // ---- stand-in helpers (used by the other stand-ins) ----

    /** Every stored object that is an instance of the class. */
    public synchronized <T> List<T> getAll(Class<T> cls) {
        List<T> result = new ArrayList<T>();
        for (TPDBaseObject obj : objects.values()) {
            if (cls.isInstance(obj)) {
                result.add(cls.cast(obj));
            }
        }
        return result;
    }

    /** Removes the object with this UID (nothing happens when there is none). */
    public synchronized void remove(String uid) {
        if (uid != null) {
            objects.remove(uid);
        }
    }

    /** Removes every object. */
    public synchronized void clear() {
        objects.clear();
    }

    /** The storage system with this UID (its WWN), or null. */
    public synchronized TPDStorageArray getArray(String arrayUID) {
        TPDBaseObject obj = arrayUID == null ? null : objects.get(arrayUID);
        return obj instanceof TPDStorageArray ? (TPDStorageArray) obj : null;
    }

    private static boolean onArray(TPDBaseObject obj, String arrayUID) {
        return arrayUID == null || arrayUID.equals(obj.getArrayUID());
    }

    private static boolean sameValue(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).longValue() == ((Number) b).longValue()
                   && ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        return Objects.equals(a, b);
    }
}
