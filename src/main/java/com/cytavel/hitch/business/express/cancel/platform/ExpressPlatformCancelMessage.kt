/*
 * Homepage message request that, when handled, logs and then asks the platform-cancel dialog
 * manager to show its pending dialog using the request's context.
 */
package com.cytavel.hitch.business.express.cancel.platform

import com.cytavel.hitch.business.home.dialog.HitchPlatformCancelDialogMsgManager
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.routerprotocol.service.homepage.HomepageMessageRequest

/**
 * 描述：平台取消消息
 */
class ExpressPlatformCancelMessage : HomepageMessageRequest() {

    override fun key(): String {
        return "ExpressPlatformCancelMessage"
    }

    override fun handle() {
        Logger.d("hitch -> ExpressPlatformCancelMessage")
        // detachQueue is passed as a callback instead of being called here, so detaching waits
        // until the dialog manager invokes it.
        HitchPlatformCancelDialogMsgManager.showPendingCancelDialog(context) { detachQueue() }
    }

    override fun execute() {
        // nothing ...
    }
}
