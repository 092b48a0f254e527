// Stand-in for the external-source import library's array value object (outside code, not available).
package com.tpd.inform.oiu.objects;

public class SrcArrayVO {
    private String id;
    private String name;

    public SrcArrayVO() {
    }

    public SrcArrayVO(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
