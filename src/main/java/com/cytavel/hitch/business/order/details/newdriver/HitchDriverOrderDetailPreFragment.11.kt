package com.cytavel.hitch.business.order.details.newdriver

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.im.HitchImMessageListener
import com.cytavel.hitch.business.main.driver.model.entity.DriverCheckAllowCallResponse
import com.cytavel.hitch.business.model.details.model.entity.RecommendPoolOrder
import com.cytavel.hitch.business.order.details.base.HitchOrderDetailDriverFragment
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchDriverExpressPoolingDialog
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchDriverPoolingDialog
import com.cytavel.hitch.business.order.details.newdriver.presenter.HitchDriverOrderDetailPrePresenter
import com.cytavel.hitch.business.order.details.newdriver.presenter.HitchDriverOrderDetailPrePresenterImpl
import com.cytavel.hitch.business.order.details.newdriver.view.HitchDriverOrderCallBack
import com.cytavel.hitch.business.order.details.newdriver.view.HitchDriverOrderPreView
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.ui.app.dialog.HMUIAlertDialog

class HitchDriverOrderDetailPreFragment : HitchOrderDetailDriverFragment(), HitchImMessageListener,
    HitchDriverOrderDetailPrePresenter.View,
    HitchDriverOrderCallBack.HitchDriverOrderDetailPreCallBack,
    HitchDriverOrderCallBack.HitchDriverPoolingPreViewCallBack {

    private val presenterLazy: Lazy<HitchDriverOrderDetailPrePresenterImpl>
    private val recordLazy: Lazy<*>


    /**
     * Journey type 2 opens the express pooling dialog and any other value opens the regular one.
     * Both branches log a page-out on every dialog action, and the page view below is logged once
     * per call.
     */
    public override fun showPoolOrderDetailDialog(info: RecommendPoolOrder) {
        if (info.journeyType == 2) {
            val dialog = HitchDriverExpressPoolingDialog.create()
            dialog.setCallbackOrder(presenter.selectedPoolOrder)
            dialog.setOrder(info)
            dialog.setBottomLayoutVisible(false)
            dialog.setResultCallback { order, action ->
                // 2 selects the pooled order in the detail view, 1 confirms the order
                when (action) {
                    2 -> {
                        // getView() is null once the fragment's view is gone, so a late dialog
                        // result skips the selection without error.
                        val orderDetailView = getView()?.findViewById<HitchDriverOrderPreView>(R.id.preOrderDetail)
                        orderDetailView?.selectPoolOrder(true, order)
                    }
                    1 ->
                        clickConfirmOrder()
                }
                // Logged for every action value, including ones matched by neither branch.
                HitchUbt.trackPageOut(HitchPageOutUbtLogValues.PAGE_OUT_HITCH_HITCH_POOLING_RECOMMEND_BEFORE_DETAIL, "second_passenger_order_id" to info.journeyId)
            }
            dialog.setImClickCallback(ExpressImClickCallback(info, this))
            dialog.show(childFragmentManager)
        } else {
            val dialog = HitchDriverPoolingDialog.newInstance()
            dialog.setSelectedOrder(presenter.selectedPoolOrder)
            dialog.setOrder(info)
            // Calling is offered only when hasExcellentDriver is true. A null driverMatchInfo,
            // matchOrder or flag counts as false.
            val canCall: Boolean = presenter.driverMatchInfo?.matchOrder?.hasExcellentDriver ?: false
            dialog.setCallable(canCall)
            dialog.setOnAction { order, action ->
                // 2 selects the pooled order in the detail view, 1 confirms the order
                when (action) {
                    2 -> {
                        val orderDetailView = getView()?.findViewById<HitchDriverOrderPreView>(R.id.preOrderDetail)
                        orderDetailView?.selectPoolOrder(true, order)
                    }
                    1 ->
                        clickConfirmOrder()
                }
                HitchUbt.trackPageOut(
                    HitchPageOutUbtLogValues.PAGE_OUT_HITCH_HITCH_POOLING_RECOMMEND_BEFORE_DETAIL,
                    "second_passenger_order_id" to info.journeyId
                )
            }
            // A call click does not dial here. It registers a callback on poolingProcess that
            // carries this order.
            dialog.setOnCallClick { poolingProcess.setActionCallback(PoolingActionCallback(this, info)) }
            dialog.setOnImClick(PoolingImClickCallback(info, this))
            dialog.show(childFragmentManager)
        }
        HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_HITCH_HITCH_POOLING_RECOMMEND_BEFORE_DETAIL, "second_passenger_order_id" to info.journeyId)
    }


    override fun ubtClickPublicReview() {
        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_ORDER_PACKAGE_PUBLIC_REVIEW, presenter.packagePoolingUbtParams)
    }

    override fun ubtExposePublicReview() {
        HitchUbt.trackExposeHash(HitchExposeUbtLogValues.EXPOSE_HITCH_ORDER_PACKAGE_PUBLIC_REVIEW, presenter.packagePoolingUbtParams)
    }

    override fun ubtExposeValueAdded(type: Int, guid: String) {
        // Only type 1 is logged, and other types are ignored.
        if (type == 1) {
            HitchUbt.trackExposeHash(
                HitchExposeUbtLogValues.EXPOSE_HITCH_DRIV_PACKAGE_PROMISE_LABEL,
                this@HitchDriverOrderDetailPreFragment.buildPassengerOrderMap(
                    packageOrderInfo?.passengers?.indexOfFirst { it.journeyId == guid } ?: -1,
                    guid
                )
            )
        }
    }

    override fun ubtSlideUp() {
        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_ORDER_PACKAGE_SLIDE_UP, presenter.packagePoolingUbtParams)
    }

    override fun refreshDriverInfo() {
        if (alertDialog != null) {
            alertDialog?.dismiss()
        }
    }

    override fun closeDiscussDialog() {
        // Closing the discuss dialog goes straight on to confirming the order.
        clickConfirmOrder()
    }

    companion object {
        const val EMPTY_STRING: String = "呼叫失败，请重试"

        const val DEFAULT_PEER_STATUS: String = "1"
    }

    private var checkAllowCallResponse: DriverCheckAllowCallResponse? = null
    private var alertDialog: HMUIAlertDialog? = null

    /**
     * Runs its single callback on the given looper. replaceCallback overwrites any earlier one, so
     * only the latest runs.
     */
    class MyHandle(looper: Looper) : Handler(looper) {
        var callback: (() -> Unit)? = null

        fun replaceCallback(callback: (() -> Unit)?) {
            this.callback = callback
        }

        public override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // message 699 runs the pending callback
            if (msg.what == 699) {
                // Any Exception from the callback is caught here and goes no further than
                // handleMessage.
                try {
                    callback?.invoke()
                } catch (e: Exception) {
                }
            }
        }
    }
}
