package com.cytavel.facebundle.impl

import com.cytavel.facebundle.FaceAuth
import com.cytavel.routerprotocol.service.facebundle.IFaceBundleService

/**
 * The face bundle's router service: once an introduction page outside the bundle has the user's
 * consent, the face check that waits for it goes on.
 */
class FaceBundleServiceImpl : IFaceBundleService {
    override fun openFaceAuthPageAfterInsert() {
        FaceAuth.onAuthConfirmed()
    }
}
