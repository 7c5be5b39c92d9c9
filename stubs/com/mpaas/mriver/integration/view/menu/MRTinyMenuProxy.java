// Stand-in for the mPaaS mini-app engine (Mriver), which no registry serves: the members the app calls.
package com.mpaas.mriver.integration.view.menu;

import android.content.Context;
import android.widget.PopupWindow;

/** Makes the "more" menu of a tiny app. */
public interface MRTinyMenuProxy {
    PopupWindow createMenu(Context context, TinyMenuModel menuModel);
}
