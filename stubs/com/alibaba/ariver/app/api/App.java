// Stand-in for the mPaaS mini-app container (Ariver), which no registry serves: the members the app calls.
package com.alibaba.ariver.app.api;

import com.alibaba.ariver.kernel.api.node.Node;

import java.util.ArrayList;
import java.util.List;

/** A running tiny app and its pages. */
public class App implements Node {
    private final String appId;
    private final List<Page> pages = new ArrayList<>();
    private boolean exited;
    private boolean tinyApp = true;
    private String homePageUrl;
    private AppContext appContext;

    public App(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    /** Closes the tiny app. */
    public void exit() {
        exited = true;
    }

    public boolean isExited() {
        return exited;
    }

    public boolean isTinyApp() {
        return tinyApp;
    }

    public String getHomePageUrl() {
        return homePageUrl;
    }

    public AppContext getAppContext() {
        return appContext;
    }

    void addPage(Page page) {
        pages.add(page);
    }

    /** The page on top, or null. */
    public Page getActivePage() {
        return pages.isEmpty() ? null : pages.get(pages.size() - 1);
    }

    public int getAlivePageCount() {
        return pages.size();
    }
}
