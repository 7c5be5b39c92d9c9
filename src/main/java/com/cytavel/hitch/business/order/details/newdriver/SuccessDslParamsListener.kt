/*
 * Maps a receiveStatusUpdate action from DSL callback parameters to a refresh event on the default
 * EventBus.
 */
package com.cytavel.hitch.business.order.details.newdriver

import com.cytavel.hitch.event.RefreshProcessingListEvent
import org.greenrobot.eventbus.EventBus

object SuccessDslParamsListener : (Map<String, Any>) -> Unit{
    override fun invoke(params: Map<String, Any>) {
        // Any other action, or an absent one, falls through without effect.
        when(params["actionName"] as? String){
            "receiveStatusUpdate" -> {
                EventBus.getDefault().post(RefreshProcessingListEvent())
            }
        }
    }
}
