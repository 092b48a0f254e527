// Stand-in for the console framework's JSON pair (outside code, not available): two values sent as
// "left" and "right".
package com.hp.tpd.share.json;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonProperty;

public class JsonPair<K, V> {

    private final K left;

    private final V right;

    @JsonCreator
    public JsonPair(@JsonProperty("left") K left, @JsonProperty("right") V right) {
        this.left = left;
        this.right = right;
    }

    @JsonProperty("left")
    public K getLeft() {
        return left;
    }

    @JsonProperty("right")
    public V getRight() {
        return right;
    }
}
