package com.cytavel.mapbundle;

public class MapConfig {

    /**
     * Defaults to an empty string, so getValue returns null only after setValue(null).
     */
    public String value = "";

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Custom map style id; null until a config sets it.
     */
    public String styleId;

    public String getStyleId() {
        return styleId;
    }

    public void setStyleId(String styleId) {
        this.styleId = styleId;
    }
}
