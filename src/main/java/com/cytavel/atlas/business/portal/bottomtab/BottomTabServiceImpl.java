/*
 * Forwards bottom-tab service calls to whichever IPortalBottomDelegate is registered. The router
 * gets the shared INSTANCE through provideInstance, a tab host registers with setDelegate and
 * leaves with removeDelete, and without a delegate getCurrentTab returns an empty string while
 * message counts are dropped.
 */
package com.cytavel.atlas.business.portal.bottomtab;

import com.cytavel.platform.service.bottomtab.BottomDotStyle;
import com.cytavel.platform.service.bottomtab.IBottomTabService;
import com.sankuai.waimai.router.annotation.RouterProvider;
import com.sankuai.waimai.router.annotation.RouterService;

import org.jetbrains.annotations.NotNull;

@RouterService(interfaces = IBottomTabService.class, singleton = true)
public class BottomTabServiceImpl implements IBottomTabService {

    public static final BottomTabServiceImpl INSTANCE = new BottomTabServiceImpl();
    private IPortalBottomDelegate delegate;

    @RouterProvider
    public static BottomTabServiceImpl provideInstance(){
        return INSTANCE;
    }

    public void setDelegate(IPortalBottomDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Clears only when the caller is still the registered delegate, so a late removal by an older
     * host leaves a newer one in place.
     */
    public void removeDelete(IPortalBottomDelegate delegate){
        if (this.delegate == delegate){
            setDelegate(null);
        }
    }

    @NotNull
    public String getCurrentTab() {
        return INSTANCE.delegate != null ?delegate.currentTabTag() : "";
    }

    @Override
    public void showMsgNumberByTag(@NotNull String selectedTabType, int count, @NotNull BottomDotStyle style) {
        if (INSTANCE.delegate != null) {
            delegate.showMsgNumberByTag(selectedTabType,count,style);
        }
    }
}
