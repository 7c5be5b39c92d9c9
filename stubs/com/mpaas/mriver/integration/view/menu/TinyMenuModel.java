// Stand-in for the mPaaS mini-app engine (Mriver), which no registry serves: the members the app calls.
package com.mpaas.mriver.integration.view.menu;

import java.util.ArrayList;
import java.util.List;

/** The items of a tiny app's "more" menu, and what a tap does. */
public class TinyMenuModel {
    public final String appId;
    public final List<String> items = new ArrayList<>();
    public OnItemClickListener listener;

    public TinyMenuModel(String appId) {
        this.appId = appId;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
