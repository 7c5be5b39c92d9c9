/*
 * A homepage queue message that shows any pending cancellation dialogs. execute does nothing;
 * handle passes detachQueue as the callback, which releases the queue.
 */
package com.cytavel.hitch.business.home.dialog

import com.cytavel.publicbundle.logger.Logger
import com.cytavel.routerprotocol.service.homepage.HomepageMessageRequest

class HitchPlatformCancelMessage : HomepageMessageRequest() {

    override fun execute() {
    }

    override fun key(): String {
        return "HitchPlatformCancelMessage"
    }

    override fun handle() {
        Logger.log("hitch -> HitchPlatformCancelMessage")
        HitchPlatformCancelDialogMsgManager.showPendingCancelDialog(context) { detachQueue() }
    }

}
