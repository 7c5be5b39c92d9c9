// Stand-in for the mPaaS mini-app container (Ariver), which no registry serves: the members the app calls.
package com.alibaba.ariver.app.api.ui.titlebar;

import android.view.View;

/** A page's title bar. */
public class TitleBar {
    private final View content;

    public TitleBar(View content) {
        this.content = content;
    }

    public View getContent() {
        return content;
    }
}
