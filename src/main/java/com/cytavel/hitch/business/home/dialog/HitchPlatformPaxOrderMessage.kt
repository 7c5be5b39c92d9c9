/*
 * Handles a homepage queue message for one passenger order, deciding from the prepay flag, order
 * status and free-pay status whether to show HitchPlatformPaxOrderDialog2 or release the queue at
 * once with detachQueue. handle() chooses the case, then showPaxOrderDialog checks a per-order
 * shared-preference flag, shows the dialog, and records that flag. Closing the dialog also
 * detaches the queue.
 */
package com.cytavel.hitch.business.home.dialog

import android.content.DialogInterface
import androidx.fragment.app.FragmentActivity
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.routerprotocol.service.homepage.HomepageMessageRequest

class HitchPlatformPaxOrderMessage(private val paxOrderDetail: PassengerOrderDetail) : HomepageMessageRequest() {
    companion object {
        const val TYPE_NAME = "HitchPlatformPaxOrderMessage"
    }

    private fun onDialogDismissed(di: DialogInterface) {
        this.detachQueue()
    }

    override fun execute() {
        // nothing
    }

    override fun key(): String {
        return TYPE_NAME
    }

    override fun handle() {
        Logger.log("hitch -> HitchPlatformPaxOrderMessage ")
        // With no context the method returns without calling detachQueue.
        if (context == null) {
            return
        }
        // Because this compares a nullable flag with true, a null prePayPriority takes the postpay
        // branch.
        if (paxOrderDetail.prePayPriority == true) {
            when {
                // In prepay mode, status 20 shows the dialog only when freePayStatus is -1, and
                // status 30 shows it only when freePayStatus is 2.
                paxOrderDetail.status == 20 && paxOrderDetail.freePayStatus == -1 -> {
                    showPaxOrderDialog()
                }
                paxOrderDetail.status == 30 && paxOrderDetail.freePayStatus == 2 -> {
                    showPaxOrderDialog()
                }
                else -> {
                    this.detachQueue()
                }
            }
        } else {
            when {
                // In postpay mode, status 30 needs postPayAutoConfirm, while status 20 always
                // shows the dialog.
                paxOrderDetail.status == 30 && paxOrderDetail.postPayAutoConfirm -> {
                    showPaxOrderDialog()
                }
                paxOrderDetail.status == 20 -> {
                    showPaxOrderDialog()
                }
                else -> {
                    this.detachQueue()
                }
            }
        }
    }

    private fun showPaxOrderDialog() {
        val orderGuid = paxOrderDetail.orderGuid
        context?.let { ctx ->
            // the dialog is shown only once per order
            if (HitchSPConfig.getSpHandle(ctx).getBoolean("${HitchSPConfig.passengerReceivedOrderTipsKey()}_$orderGuid", false)) {
                this.detachQueue()
                return
            }
            val dialog = HitchPlatformPaxOrderDialog2.newInstance(paxOrderDetail, "app_home_page")

            // The cast throws if the context is not a FragmentActivity.
            dialog.show((ctx as FragmentActivity).supportFragmentManager)

            // Dismissing the dialog is what releases the queue for the next homepage message.
            dialog.setOnDismissListener { di ->
                onDialogDismissed(di)
            }

            // The flag is set after showing, so a later message for the same orderGuid detaches
            // immediately.
            HitchSPConfig.getSpHandle(ctx).putBoolean("${HitchSPConfig.passengerReceivedOrderTipsKey()}_$orderGuid", true)
        }
    }
}
