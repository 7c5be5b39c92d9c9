/*
 * A homepage queue message for the driver's fare-discussion success dialog. handle runs on the
 * manager's mainScope and asks for a dialog. If none is returned, or context is null, it detaches
 * from the queue immediately; otherwise it detaches only when that dialog is dismissed.
 */
package com.cytavel.hitch.business.home.dialog

import com.cytavel.hitch.business.main.driver.HitchDriverDiscussFareManager
import com.cytavel.routerprotocol.service.homepage.HomepageMessageRequest
import kotlinx.coroutines.launch

class HitchPlatformDriverDiscussFareMessage : HomepageMessageRequest() {

    companion object {
        const val messageName = "HitchPlatformDriverDiscussFareMessage"
    }

    override fun execute() {
        // 当消息被执行的时候会调用此方法
    }

    override fun key(): String {
        return messageName
    }

    override fun handle() {
        // Launching on mainScope makes handle return at once; the queue is released later from
        // inside the coroutine.
        HitchDriverDiscussFareManager.mainScope.launch {
            val dialog = context?.let { HitchDriverDiscussFareManager.showDiscussFareSuccessOrderDialog(it) }
            if (dialog == null) {
                detachQueue()
            } else {
                dialog.setOnDismissListener {
                    detachQueue()
                }
            }
        }
    }
}
