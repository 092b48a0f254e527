// Stand-in for the storage API's hash map (outside code, not available): a plain hash map.
package com.tpd.inform.data.util;

import java.util.HashMap;

public class TPDTHashMap<K, V> extends HashMap<K, V> {

    private static final long serialVersionUID = 1L;

    public TPDTHashMap() {
    }
}
