// Stand-in for the mPaaS mini-app engine (Mriver), which no registry serves: the members the app calls.
package com.mpaas.mriver.integration.view.titlebar;

import android.view.View;

import com.alibaba.ariver.app.api.ui.titlebar.TitleBar;

/** The engine's title bar, over its title view. */
public class NebulaTitleBar extends TitleBar {
    private final TitleView titleView;

    public NebulaTitleBar(View content, TitleView titleView) {
        super(content);
        this.titleView = titleView;
    }

    public TitleView getTitleView() {
        return titleView;
    }

    /** The buttons of a title view. */
    public interface TitleView {
        void showBackButton(boolean show);

        void showOptionMenu(boolean show);

        void showHomeButton(boolean show);
    }
}
