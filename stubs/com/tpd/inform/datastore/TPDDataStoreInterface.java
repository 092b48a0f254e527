// Stand-in for the storage system API's data store interface (outside code, not available).
package com.tpd.inform.datastore;

import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.objset.TPDObjectSet;
import com.tpd.inform.data.objset.TPDObjectSetType;
import com.tpd.inform.datastore.immutable.IList;

public interface TPDDataStoreInterface {

    /** The object with this UID, or null. */
    <T extends TPDBaseObject> T get(String uid);

    /** Every object of the class (or a subclass) on the system; empty, never null. */
    <T> IList<T> get(Class<T> cls, String arrayUID);

    /** The first object of the class on the system with this name, or null. */
    <T> T getByName(Class<T> cls, String arrayUID, String name);

    /** The volume set (VOLUME) or host set (HOST) of the system with this name, or null. */
    TPDObjectSet getObjectSetByName(TPDObjectSetType type, String arrayUID, String name);

    /** The first object of the class on the system whose getID() equals the id, or null. */
    <T> T getById(Class<T> cls, String arrayUID, Object id);

    /** True when an object of the class on the system has this name. */
    boolean containsWithName(Class<?> cls, String arrayUID, String name);
}
