/*
 * Offers the express platform order dialog as a homepage message request. handle picks from the
 * order's pay type and status whether to show it. Paths that do not show it call detachQueue,
 * except a null context, which returns without doing so. A shown dialog calls detachQueue when
 * dismissed, and a shared-preference flag per orderGuid keeps an order from being shown twice.
 */
package com.cytavel.hitch.business.express.order

import android.content.Context
import android.content.DialogInterface
import androidx.fragment.app.FragmentActivity
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.main.passenger.model.entity.PassengerOrderTip
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.routerprotocol.service.homepage.HomepageMessageRequest

class ExpressPlatformPaxOrderMessage(
    private val paxOrderDetail: PassengerOrderDetail,
    private val orderTip: PassengerOrderTip
) : HomepageMessageRequest() {
    companion object {
        const val TAG = "ExpressPlatformPaxOrderMessage"
    }

    override fun execute() {

    }

    override fun key(): String {
        return TAG
    }

    override fun handle() {
        Logger.d("hitch -> $TAG ")
        val context = this.context ?: return
        // && binds tighter than ||. Status 20 therefore shows the dialog for any pay type, while
        // status 30 needs orderPayType 2; pay type 1 with status 30 detaches.
        if (paxOrderDetail.orderPayType == 2 && paxOrderDetail.status == 30 || paxOrderDetail.status == 20) {
            showOrderDialog(context)
        } else {
            detachQueue()
        }
    }

    private fun showOrderDialog(context: Context) {
        // 该订单已展示过提示则不再弹出
        if (HitchSPConfig.getSpHandle(context).getBoolean("${HitchSPConfig.passengerReceivedOrderTipsKey()}_${paxOrderDetail.orderGuid}", false)) {
            detachQueue()
            return
        }
        val dialog = ExpressPlatformPaxOrderDialog.newInstance(paxOrderDetail, orderTip)
        // This throws ClassCastException unless the context is a FragmentActivity.
        val manager = (context as FragmentActivity).supportFragmentManager
        dialog.show(manager)
        // detachQueue is deferred until dismissal. The flag is then written, the same key the
        // dialog also sets while binding.
        dialog.setOnDismissListener(::onDialogDismiss)
        HitchSPConfig.getSpHandle(context).putBoolean("${HitchSPConfig.passengerReceivedOrderTipsKey()}_${paxOrderDetail.orderGuid}", true)
    }

    private fun onDialogDismiss(di: DialogInterface) {
        detachQueue()
    }
}
