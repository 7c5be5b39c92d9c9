/*
 * Relays task center container load results to the dynamic-view container under the TaskCenter
 * type.
 */
package com.cytavel.vehicle.dynamicview.dynamicview

import com.cytavel.taskcenter.loader.container.listener.IOnContainerListener
import com.cytavel.viewkit.atom.dynamicview.AdViewType
import com.cytavel.viewkit.atom.dynamicview.HLPHDynamicViewContainer

class PHTaskCenterViewListener(private val container: HLPHDynamicViewContainer) : IOnContainerListener {

    override fun onLoadFailed(code: Int, message: String?) {
        // A null message is sent as an empty string.
        container.handlerFailed(AdViewType.TaskCenter.value, code, message ?: "")
    }

    override fun onLoadSuccess() {
        container.handlerSuccess(AdViewType.TaskCenter.value)
    }
}
