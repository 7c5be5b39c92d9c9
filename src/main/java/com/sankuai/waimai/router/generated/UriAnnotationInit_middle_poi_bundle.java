package com.sankuai.waimai.router.generated;

import com.cytavel.middle.poi_bundle.searchaddress.view.PoiRouterActivity;
import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

/**
 * Route table for the POI bundle's portal page (SearchConstants.POI_ROUTER_PORTAL), which the hitch settings
 * page's common-address row opens and no table of the first commit registers; ServiceInit_middle_poi_bundle
 * loads it.
 */
public class UriAnnotationInit_middle_poi_bundle implements IUriAnnotationInit {

    @Override
    public void init(UriAnnotationHandler handler) {
        handler.register("", "", "/poi_bundle/poi_router_portal", PoiRouterActivity.class, false);
    }
}
