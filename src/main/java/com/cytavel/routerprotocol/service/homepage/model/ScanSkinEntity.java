package com.cytavel.routerprotocol.service.homepage.model;

/**
 * The scan page's skin, as the home config stores it: the picture URLs for the input button, the
 * torch off and on, the frame and the guide.
 */
public class ScanSkinEntity {
    private String scanSkinInputUrl;
    private String scanSkinLightOffUrl;
    private String scanSkinLightOnUrl;
    private String scanSkinImg;
    private String scanSkinGuideImg;

    public void setScanSkinInputUrl(String scanSkinInputUrl) {
        this.scanSkinInputUrl = scanSkinInputUrl;
    }

    public void setScanSkinLightOffUrl(String scanSkinLightOffUrl) {
        this.scanSkinLightOffUrl = scanSkinLightOffUrl;
    }

    public void setScanSkinLightOnUrl(String scanSkinLightOnUrl) {
        this.scanSkinLightOnUrl = scanSkinLightOnUrl;
    }

    public void setScanSkinImg(String scanSkinImg) {
        this.scanSkinImg = scanSkinImg;
    }

    public void setScanSkinGuideImg(String scanSkinGuideImg) {
        this.scanSkinGuideImg = scanSkinGuideImg;
    }
}
