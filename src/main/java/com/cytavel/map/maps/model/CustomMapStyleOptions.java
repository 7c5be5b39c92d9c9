package com.cytavel.map.maps.model;

/**
 * 自定义地图样式的配置
 */
public final class CustomMapStyleOptions {
    private String styleDataPath;
    private byte[] styleData;
    private String styleTexturePath;
    private byte[] styleTextureData;
    private String styleId;
    private boolean enable = true;
    private String styleExtraPath;
    private byte[] styleExtraData;
    private String styleDataOverseaPath;
    private byte[] styleDataOversea;

    public String getStyleDataPath() {
        return this.styleDataPath;
    }

    public byte[] getStyleData() {
        return this.styleData;
    }

    public String getStyleTexturePath() {
        return this.styleTexturePath;
    }

    public byte[] getStyleTextureData() {
        return this.styleTextureData;
    }

    public String getStyleId() {
        return this.styleId;
    }

    public boolean isEnable() {
        return this.enable;
    }

    public String getStyleExtraPath() {
        return this.styleExtraPath;
    }

    public byte[] getStyleExtraData() {
        return this.styleExtraData;
    }

    public String getStyleDataOverseaPath() {
        return this.styleDataOverseaPath;
    }

    public byte[] getStyleDataOversea() {
        return this.styleDataOversea;
    }
}
