/*
 * A homepage queue message for the passenger's fare-discussion list. handle reads the current
 * bargainJourneyList value once, without waiting.
 */
package com.cytavel.hitch.business.home.dialog

import com.cytavel.hitch.business.main.passenger.HitchPassengerDiscussFareManager
import com.cytavel.routerprotocol.service.homepage.HomepageMessageRequest

class HitchPlatformPaxDiscussFareMessage : HomepageMessageRequest() {

    companion object {
        const val messageName = "HitchPlatformPaxDiscussFareMessage"
    }

    override fun execute() {

    }

    override fun key(): String {
        return messageName
    }

    override fun handle() {
        val response = HitchPassengerDiscussFareManager.bargainJourneyList.value
        // A null response, or a null dialog from the manager, makes the check below detach at
        // once. On dismiss, the platform fare message is removed before the queue is released.
        val dialog = if(response != null){
            HitchPassengerDiscussFareManager.showDiscussFareListDialog(context, response)?.apply {
                setOnDismissListener {
                    HitchPassengerDiscussFareManager.removePlatformFareMessage()
                    detachQueue()
                }
            }
        } else null
        if(dialog == null) {
            detachQueue()
        }
    }
}
