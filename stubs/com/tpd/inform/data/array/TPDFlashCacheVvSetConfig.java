// Stand-in for the storage API's flash cache setting of a volume set (outside code, not available).
package com.tpd.inform.data.array;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TPDFlashCacheVvSetConfig {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
