// Stand-in for the AMap pick-up spot SDK (com.amap.pickupspot, not served): one selectable area
// (an AOI storey) as the spot manager hands it to its area listener.
package com.amap.pickupspot;

public class AreaInfo {
    private String id;
    private String name;
    private String parentName;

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

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }
}
