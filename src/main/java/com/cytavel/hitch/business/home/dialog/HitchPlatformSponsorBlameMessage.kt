/*
 * Homepage queue message whose handle() shows the sponsor cache dialog through
 * HitchSponsorBlameDialogManager with the current context.
 */
package com.cytavel.hitch.business.home.dialog

import com.cytavel.hitch.business.order.cancel.HitchSponsorBlameDialogManager
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.routerprotocol.service.homepage.HomepageMessageRequest

class HitchPlatformSponsorBlameMessage : HomepageMessageRequest() {

    override fun execute() {
    }

    override fun key(): String {
        return "HitchPlatformSponsorBlameMessage"
    }

    override fun handle() {
        Logger.log("hitch -> HitchPlatformSponsorBlameMessage")
        // The queue is released only when the manager invokes this callback.
        HitchSponsorBlameDialogManager.showSponsorCacheDialog(context) {
            detachQueue()
        }
    }
}
