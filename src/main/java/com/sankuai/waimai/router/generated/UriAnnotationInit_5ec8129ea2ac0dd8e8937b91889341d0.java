package com.sankuai.waimai.router.generated;

import com.cytavel.atlas.business.portal.interceptor.PortalInterceptor;
import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

/**
 * Generated-style route table for the com.cytavel.atlas pages that carry @RouterUri and that no
 * other table registers; ServiceInit tables of the first commit register it by this name.
 */
public class UriAnnotationInit_5ec8129ea2ac0dd8e8937b91889341d0 implements IUriAnnotationInit {

    @Override
    public void init(UriAnnotationHandler handler) {
        handler.register("", "", "/app/home", "com.cytavel.atlas.business.portal.PortalActivity", false, new PortalInterceptor());
    }
}
