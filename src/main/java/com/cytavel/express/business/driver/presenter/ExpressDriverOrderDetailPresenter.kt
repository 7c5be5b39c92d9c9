package com.cytavel.express.business.driver.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.express.business.driver.model.ExpressJourneyDetailConfigRsp
import com.cytavel.hitch.business.model.details.model.entity.DriverReceiveOrderInfo
import com.cytavel.hitch.business.model.details.model.entity.DriverReceiveOrderInfoV2

/**
 * Contract between the driver order detail screen and its presenter. The View adds order-specific
 * screens to the shared error, loading and message displays.
 */
interface ExpressDriverOrderDetailPresenter : BasePresenter {
    fun receiveExpressOrder()

    fun driverConfirmGetOnCar(driverPhotos: List<String>?)

    fun arrivePaxStartPlace()

    fun arrivalDestination(driverPhotos: List<String>? = null)

    fun initExpressJourneyDetailConfig()

    fun getJourneyDetailConfig(): ExpressJourneyDetailConfigRsp

    fun openPriceDetail()

    fun openRouteDetail()

    fun preOrderIm()

    fun getVirtualMobile()

    interface View : ErrorMessageView, LoadingView, MessageView {
        /** The receive source type sent with a take-order request. */
        fun getBizType(): Int

        fun onReceiveOrderSuccess(receiveInfo: DriverReceiveOrderInfo)

        fun onReceiveOrderSuccessV2(receiveInfo: DriverReceiveOrderInfoV2)

        fun onEmptyEvent()

        /**
         * Carries the numeric code with the text so the view can handle particular codes, not just
         * show the message.
         */
        fun showAuthFailedDialog(code: Int, errorMsg: String)

        fun showExpressBlameBanDialog(content: String)

        fun showDriverSafeAuthDialog()

        fun dismissLoadingDialog()

        /** The safe-auth check passed: the order is taken again. */
        fun continueReceiveOrder()

        /** After arriving at the destination: reload, then verify the receiver's code. */
        fun refreshAndVerifyMobile()

        /** After arriving at the pickup place. */
        fun refreshDetailPage()

        /** After the goods were confirmed picked up. */
        fun refreshDetailView()
    }
}
