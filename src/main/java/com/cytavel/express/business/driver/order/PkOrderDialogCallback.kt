/*
 * Handles the outcome reported by ExpressPKOrderDialog for ExpressOrderDetailFragment. A pkResult
 * of 0 logs a success exposure event, shows a success toast and passes the result to the fragment,
 * converted to driver receive-order info. A pkResult of 1 logs a failure event that includes the
 * fail subtitle, then opens a fail dialog whose button finishes the activity. Any other pkResult
 * does nothing, and request failures are forwarded to the presenter's error handler.
 */
package com.cytavel.express.business.driver.order

import androidx.appcompat.app.AppCompatActivity
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.express.business.driver.model.ExpressGetPkResultRsp
import com.cytavel.express.business.driver.view.ExpressPKOrderDialog
import com.cytavel.express.business.driver.view.ExpressPKOrderFailDialog
import com.cytavel.express.ubt.Expose
import com.cytavel.hiubt.HiUBT
import com.cytavel.ui.widget.HMUIToast

/**
 * Uses the dialog only for its context when showing the toast, and the fragment for tracking data,
 * navigation and error handling.
 */
class PkOrderDialogCallback(val dialog: ExpressPKOrderDialog, val fragment: ExpressOrderDetailFragment) :
    ExpressPKOrderDialog.ExpressPKOrderCallback {
    override fun receiverResult(
        data: ExpressGetPkResultRsp,
        resPkRealDriverCount: Int
    ) {
        // 0: order won, 1: order lost to another driver
        when (data.pkResult) {
            0 -> {
                // Both tracking events carry the user new id, the real driver count and the sender
                // journey guid, with missing ids sent as empty strings; only the key order
                // differs.
                Expose.driv_sender_detail_pk_success_pop.putBusinessInfo(
                    "driv_user_new_id",
                    DBAccessor.getInstance().getUserAccessor().getUserNewId() ?: ""
                ).putBusinessInfo("pk_driv_total", resPkRealDriverCount)
                    .putBusinessInfo(
                        "sender_journey_guid",
                        fragment.presenterImpl.matchDriverInfo?.matchOrder?.journeyId ?: ""
                    )?.let { HiUBT.getInstance().track(it) }
                // Skipped silently when the dialog has no context.
                dialog.context?.let { HMUIToast.toastSuccess(it, "抢单成功") }
                fragment.onReceiveOrderSuccess(
                    ExpressGetPkResultRsp.formatExpressGetPkResultRspToDriverReceiveOrderInfo(data)
                )
            }
            1 -> {
                Expose.driv_sender_detail_pk_failed_pop.putBusinessInfo(
                    "sender_journey_guid",
                    fragment.presenterImpl.matchDriverInfo?.matchOrder?.journeyId ?: ""
                ).putBusinessInfo("pk_driv_total", resPkRealDriverCount)
                    .putBusinessInfo(
                        "driv_user_new_id",
                        DBAccessor.getInstance().getUserAccessor().getUserNewId() ?: ""
                    ).putBusinessInfo(
                        "driv_pk_failed_text",
                        data.pkFailSubTitle
                    )?.let {
                        HiUBT.getInstance().track(it)
                    }
                val failDialog = ExpressPKOrderFailDialog.newInstance(data)
                failDialog.callback = object : ExpressPKOrderFailDialog.ExpressPKOrderFailCallback {
                    override fun clickButton() {
                        // Tapping the fail dialog's button closes the whole host activity, leaving
                        // the order detail screen.
                        fragment.activity?.finish()
                    }
                }
                // Requires the activity to be a non-null AppCompatActivity; otherwise the cast
                // throws.
                failDialog.show((fragment.activity as AppCompatActivity).supportFragmentManager)

            }
        }
    }

    override fun receiverFail(code: Int, msg: String?) {
        fragment.presenterImpl.handleError(code, msg)
    }

}
