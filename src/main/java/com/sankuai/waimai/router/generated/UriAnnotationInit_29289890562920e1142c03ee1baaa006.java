package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

/**
 * Generated-style route table for the com.cytavel.eco_middle_business pages that carry @RouterUri and that no
 * other table registers; ServiceInit tables of the first commit register it by this name.
 */
public class UriAnnotationInit_29289890562920e1142c03ee1baaa006 implements IUriAnnotationInit {

    @Override
    public void init(UriAnnotationHandler handler) {
        handler.register("", "", "eco_safe_center", "com.cytavel.eco_middle_business.business.securitycenter.EcoSecurityCenterMainActivity", false);
    }
}
