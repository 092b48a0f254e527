// Stand-in for the external-source import library's array value object (outside code, not available).
package com.tpd.inform.oiu.objects;

public class SrcArrayVO {
    private final String id;
    private final String name;

    public SrcArrayVO(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
