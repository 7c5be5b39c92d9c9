package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

/**
 * Registers the driving-navigation path, and the common-address page's path that
 * HLPHPOICommonAddressActivity.start builds (HLPHPOIConstant). The activities are named by string,
 * so a rename breaks routing without a compile error.
 */
public class UriAnnotationInit_a72618a5c93b7e41da014a8449807ade implements IUriAnnotationInit {

    @Override
    public void init(UriAnnotationHandler handler) {
        handler.register("", "", "/hlmap_driver_navigation", "com.cytavel.map.navigator.drive.DefaultDriveNaviActivity", false);
        handler.register("", "", "/poi/common_address", "com.cytavel.poi.business.commonaddr.HLPHPOICommonAddressActivity", false);
    }
}
