// Stand-in for the console's REST listing helper (outside code, not available): lists the storage objects
// of the session's accessible systems and wraps them as REST resources. Subclasses say how to find and wrap
// one kind of object.
package com.hp.tpd.foundation.util;

import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.share.BaseException;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.exception.TPDException;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public abstract class GetApiObjects<A, B> {

    /** The kind of object, e.g. "cluster" (used in messages). */
    private final String typeName;

    protected GetApiObjects(String typeName) {
        this.typeName = typeName;
    }

    /** The objects of this kind on the system. */
    protected abstract Iterable<B> getApiObjects(TPDStorageArray array, URI baseUri, String sessionToken)
            throws BaseException;

    /** The object with this UID on the system, or null. */
    protected abstract B getApiObject(TPDStorageArray array, String objectUID, URI baseUri) throws BaseException;

    protected abstract A newWrapper(B apiObject, TPDStorageArray array, URI baseUri) throws BaseException, TPDException;

    /** The wrapped objects of every accessible system (a system that cannot be reached is skipped). */
    public List<A> getWrappers(URI baseUri, String sessionToken) throws BaseException {
        List<A> wrappers = new ArrayList<A>();
        for (TPDStorageArray array : accessibleArrays(baseUri, sessionToken)) {
            Iterable<B> objects = getApiObjects(array, baseUri, sessionToken);
            if (objects == null) {
                continue;
            }
            for (B object : objects) {
                wrappers.add(wrap(object, array, baseUri));
            }
        }
        return wrappers;
    }

    /** The wrapped object with this UID found on an accessible system; 404 when there is none. */
    public A getWrapperWithUID(URI baseUri, String sessionToken, String uid) throws BaseException {
        for (TPDStorageArray array : accessibleArrays(baseUri, sessionToken)) {
            B object = getApiObject(array, uid, baseUri);
            if (object != null) {
                return wrap(object, array, baseUri);
            }
        }
        throw new BaseException("The " + typeName + " " + uid + " does not exist or is not accessible.", 404)
                .setExtendedErrorMessage("GetApiObjects.notFound", typeName, uid);
    }

    private List<TPDStorageArray> accessibleArrays(URI baseUri, String sessionToken) throws BaseException {
        List<TPDStorageArray> arrays = new ArrayList<TPDStorageArray>();
        for (String wwn : SessionCommunicator.getAccessibleSystems(baseUri, sessionToken)) {
            try {
                arrays.add(SystemUtil.getAccessibleSystem(baseUri, sessionToken, wwn));
            } catch (BaseException e) {
                // not reachable now: its objects are not listed
            }
        }
        return arrays;
    }

    private A wrap(B object, TPDStorageArray array, URI baseUri) throws BaseException {
        try {
            return newWrapper(object, array, baseUri);
        } catch (TPDException e) {
            throw new BaseException(e);
        }
    }
}
