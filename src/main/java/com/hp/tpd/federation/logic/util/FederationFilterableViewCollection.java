package com.hp.tpd.federation.logic.util;

import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.collections.FilterableViewCollection;
import com.hp.tpd.share.web.model.base.BaseGet;

import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Filterable view collection that additionally carries the system WWNs of
 * each federation and the federations that have unselected systems.
 *
 * @param <T>
 *            objects located in the data field of this
 *            FederationFilterableViewCollection
 */
public class FederationFilterableViewCollection<T extends BaseGet> extends FilterableViewCollection<T> {

    /**
     * Keyed by federation; each value lists that federation's system WWNs. It is serialized next
     * to the data under the same property name.
     */
    private Map<String, List<String>> federationSystemWWNsMap;

    /**
     * Federations that still have unselected systems, sent to the client as they are.
     */
    private List<String> federationsWithUnselectedSystems;

    public FederationFilterableViewCollection(List<T> data, Class<?> clazz, Map<String, List<String>> federationSystemWWNsMap, List<String> federationsWithUnselectedSystems) throws BaseException {
        // The raw cast lets a Class of unknown type satisfy the superclass's typed parameter.
        super(data, (Class) clazz);
        this.federationSystemWWNsMap = federationSystemWWNsMap;
        this.federationsWithUnselectedSystems = federationsWithUnselectedSystems;
    }

    @JsonProperty("federationSystemWWNsMap")
    public Map<String, List<String>> getFederationSystemWWNsMap() {
        return this.federationSystemWWNsMap;
    }

    @JsonProperty("federationsWithUnselectedSystems")
    public List<String> getFederationsWithUnselectedSystems() {
        return this.federationsWithUnselectedSystems;
    }
}
