// Stand-in for the console's object set module wrapper of a host set or volume set (outside code, not
// available): a copy of the stored TPDObjectSet as an ObjectSetV1; the module only checks that the set is
// there, and reads its members from the data store.
package com.hp.tpd.objectset.web.v1.wrappers;

import com.hp.tpd.objectset.web.v1.model.ObjectSetV1;
import com.tpd.inform.data.objset.TPDObjectSet;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ObjectSetWrapperV1 extends TPDObjectSet implements ObjectSetV1 {

    public ObjectSetWrapperV1(TPDObjectSet set) {
        setUID(set.getUID());
        setName(set.getName());
        setArrayUID(set.getArrayUID());
        setFederationUID(set.getFederationUID());
        setOverallState(set.getOverallState());
        setShadowObject(set.isShadowObject());
        setType(set.getType());
        setDomain(set.getDomain());
        setComment(set.getComment());
        setMembers(set.getMembers() == null ? null : new ArrayList<String>(set.getMembers()));
        setVVolSC(set.isVVolSC());
    }
}
