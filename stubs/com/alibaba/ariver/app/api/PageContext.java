// Stand-in for the mPaaS mini-app container (Ariver), which no registry serves: the members the app calls.
package com.alibaba.ariver.app.api;

import com.alibaba.ariver.app.api.ui.titlebar.TitleBar;

/** The views around a page: its title bar. */
public class PageContext {
    private final TitleBar titleBar;

    public PageContext(TitleBar titleBar) {
        this.titleBar = titleBar;
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    /** The activity the page shows in, or null. */
    public android.app.Activity getActivity() {
        android.content.Context context = titleBar == null ? null : titleBar.getContent().getContext();
        return context instanceof android.app.Activity ? (android.app.Activity) context : null;
    }
}
