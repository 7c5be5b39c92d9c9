// Stand-in for the mPaaS mini-app container (Ariver), which no registry serves: the members the app calls.
package com.alibaba.ariver.app.api;

import com.alibaba.ariver.engine.api.Render;

/** A page of a tiny app, shown by its render. */
public class Page {
    private final App app;
    private final Render render;
    private final PageContext pageContext;
    private android.os.Bundle startParams = new android.os.Bundle();
    private String pageURI;

    public Page(App app, Render render, PageContext pageContext) {
        this.app = app;
        this.render = render;
        this.pageContext = pageContext;
        app.addPage(this);
    }

    public android.os.Bundle getStartParams() {
        return startParams;
    }

    public String getPageURI() {
        return pageURI;
    }

    public App getApp() {
        return app;
    }

    public Render getRender() {
        return render;
    }

    public PageContext getPageContext() {
        return pageContext;
    }
}
