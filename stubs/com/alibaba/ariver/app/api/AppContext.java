// Stand-in for the mPaaS mini-app container (Ariver), which no registry serves: the members the app calls.
package com.alibaba.ariver.app.api;

/** What an app shows around its pages: its tab bar. */
public class AppContext {
    private final TabBar tabBar;

    public AppContext(TabBar tabBar) {
        this.tabBar = tabBar;
    }

    public TabBar getTabBar() {
        return tabBar;
    }

    /** The app's tab bar and its tab pages. */
    public static class TabBar {
        private final java.util.Set<String> tabUrls;

        public TabBar(java.util.Set<String> tabUrls) {
            this.tabUrls = tabUrls;
        }

        public boolean isTabPage(Page page) {
            return page != null && tabUrls.contains(page.getPageURI());
        }
    }
}
