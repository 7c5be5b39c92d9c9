/*
 * Callback a bottom-tab host implements to report its current tab and show message counts.
 */
package com.cytavel.atlas.business.portal.bottomtab;

import com.cytavel.platform.service.bottomtab.BottomDotStyle;

public interface IPortalBottomDelegate {
    String currentTabTag();

    void showMsgNumberByTag(String tag, int count, BottomDotStyle style);
}
