/*
 * Handles the result of the second confirmation for a dispatch-fee edit: it closes the confirm
 * dialog, shows success or the failure message, opens the fragment's router URL in every case,
 * then logs the outcome with both fee values.
 */
package com.cytavel.hitch.business.order.details.newdriver

import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchDriverFreeOrderConfirmDialog
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.vehicle.aac.Resource

/**
 * 免派单费二次确认交易返回处理
 */
internal class FreeOrderConfirmResultAction(
    private val dialog: HitchDriverFreeOrderConfirmDialog,
    private val fragment: HitchDriverOrderDetailAfterFragment,
    private val amount: Int,
    private val maxAmount: Int
) {

    operator fun invoke(resource: Resource<Any?>) {

        dialog.dismiss()

        if (resource is Resource.Success<Any?>) {
            HitchDriverOrderDetailAfterFragment.showFreeOrderSuccessFor(fragment, amount)
        } else {
            HitchDriverOrderDetailAfterFragment.showToast(
                fragment,
                resource.message
            )
        }

        fragment.openRouterUrl()

        // Maps the result code to the logged result: 0 gives "1", 651 gives "2", 652 gives "3",
        // and any other code gives an empty string. For example, code 652 logs free_result "3".
        val status = when (resource.code) {
            0 -> "1"
            651 -> "2"
            652 -> "3"
            else -> ""
        }

        //- "driv_order_amount": 最高派单费
        //- "value_freefee": 派单费
        //- "free_result": 派单费编辑确认执行结果
        HitchUbt.trackClickHash(
            HitchClickUbtLogValues.CLICK_HITCH_FREEFEE_SECONDCONFIRM,
            fragment.presenter.freeOrderUbtParams.also {
                it["driv_order_amount"] = "$maxAmount"
                it["value_freefee"] = "$amount"
                it["free_result"] = status
            }
        )
    }
}
