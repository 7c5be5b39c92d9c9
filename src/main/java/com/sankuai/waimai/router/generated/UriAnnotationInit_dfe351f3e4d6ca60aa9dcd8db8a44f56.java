package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

/**
 * Generated-style route table for the com.cytavel.hitch pages that carry @RouterUri and that no
 * other table registers, and the passenger publish path that HitchPublishPaxActivity.launchRoute builds
 * (the Flutter publish handlers open it) and the route manager path that HitchCommonRouteManagerActivity.openRouteManager
 * builds, which no table registers; ServiceInit tables of the first commit
 * register it by this name.
 */
public class UriAnnotationInit_dfe351f3e4d6ca60aa9dcd8db8a44f56 implements IUriAnnotationInit {

    @Override
    public void init(UriAnnotationHandler handler) {
        handler.register("", "", "hitch_safe_center", "com.cytavel.hitch.business.securitycenter.HitchSecurityMainActivity", false);
        handler.register("", "", "/hitch/pax/publish", "com.cytavel.hitch.business.publish.passenger.HitchPublishPaxActivity", false);
        handler.register("", "", "/hitch_pax_manage_commonRoutes", "com.cytavel.hitch.business.route.passenger.manager.HitchCommonRouteManagerActivity", false);
    }
}
