/*
 * Declares a single-method service contract plus a constant string key naming it.
 */
package com.cytavel.routerprotocol.service.facebundle

interface IFaceBundleService {
    fun openFaceAuthPageAfterInsert()
    companion object {
        const val serviceKey = "IFaceBundleServiceKey"
    }
}
