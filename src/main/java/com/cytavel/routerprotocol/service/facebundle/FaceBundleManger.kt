package com.cytavel.routerprotocol.service.facebundle

import com.sankuai.waimai.router.Router

/**
 * The face bundle as other modules reach it, through the router.
 */
object FaceBundleManger {

    /**
     * Goes on to the face check once the user has agreed on an introduction page; does nothing
     * when no face bundle service is registered.
     */
    fun checkFace() {
        Router.getService(IFaceBundleService::class.java, IFaceBundleService.serviceKey)?.openFaceAuthPageAfterInsert()
    }
}
