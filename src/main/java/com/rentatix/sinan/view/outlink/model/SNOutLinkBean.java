package com.rentatix.sinan.view.outlink.model;

/** The data of the nps_link_template: a title and the link it opens. */
public class SNOutLinkBean {
    private String title;
    private String linkUrl;

    public String getTitle() {
        return title;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
