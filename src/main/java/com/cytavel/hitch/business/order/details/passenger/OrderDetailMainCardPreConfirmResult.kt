/*
 * Reacts to the pre-confirm boarding response. Under the effective flow it either opens a DSL
 * container or confirms boarding. Under the legacy flow it shows a popup or refreshes the detail.
 * An error shows its message as a toast. Afterwards, the click is tracked only when the effective
 * flow is on.
 */
package com.cytavel.hitch.business.order.details.passenger

import com.cytavel.hitch.business.model.details.model.entity.PaxPreConfirmGetOnCarBean
import com.cytavel.hitch.business.order.details.passenger.ubt.DetailPassengerUbt
import com.cytavel.hitchplatform.utils.showToast
import com.cytavel.hiubt.HiUBT
import com.cytavel.vehicle.aac.Resource

internal suspend fun OrderDetailMainCard.handlePreConfirmResult(resource: Resource<PaxPreConfirmGetOnCarBean>) {
    val isSuccess = resource is Resource.Success
    if (isSuccess) {
        if (vm.passengerEffectiveFlowGrey()) {
            // Result 2 opens the DSL container only when dslUrl is non-empty; otherwise nothing
            // happens. Any other result, including null data, confirms boarding directly.
            if (resource.data?.result == 2) {
                if ((resource.data?.dslUrl ?: "").isNotEmpty()) {
                    vm.openDSLContainer(
                        resource.data?.dslUrl,
                        resource.data?.dslData
                    )
                }
            } else {
                confirmGetOnCar()
            }
        } else {
            // Legacy flow: code 10 with popBoolean true shows the popup. Every other code, or a
            // false or null popBoolean, reloads the detail.
            when (resource.code) {
                10 -> {
                    if (resource.data?.popBoolean == true) {
                        showPreGetOnCarPopup(resource.data)
                    } else {
                        vm.refreshOrderDetail()
                    }
                }
                else -> vm.refreshOrderDetail()
            }
        }
    } else if (resource is Resource.Error) {
        pageContext.showToast(resource.message)
    }

    // The grey check runs again here. The notice type is added only on success, defaulting to "0"
    // when popUpType is null.
    if (vm.passengerEffectiveFlowGrey()) {
        DetailPassengerUbt.Click.CLICK_PAX_CONFIRM_ONBOARD_MAIN
            .putAllBusinessInfo(ubtHelper.buildUbtParams().apply {
                if (isSuccess) {
                    this["pas_click_onboard_notice_type"] = (resource.data?.popUpType ?: 0).toString()
                }
            })?.let {
                HiUBT.getInstance().track(it)
            }
    }
}
