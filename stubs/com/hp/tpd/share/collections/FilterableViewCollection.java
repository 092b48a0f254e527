// Stand-in for the console framework's filterable view collection (outside code, not available): a JSON
// collection whose items sit in its "data" field.
package com.hp.tpd.share.collections;

import com.hp.tpd.share.BaseException;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class FilterableViewCollection<T> {

    private final List<T> data;

    public FilterableViewCollection(List<T> data, Class<T> clazz) throws BaseException {
        this.data = data == null ? new ArrayList<T>() : data;
    }

    @JsonProperty("data")
    public List<T> getData() {
        return data;
    }
}
