package com.rentatix.sinan.view.useguide.model;

/** The data of the operation_guid_template: a guide text and the page it links to. */
public class SNUseGuideBean {
    private String title;
    private String content;
    private String linkUrl;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
