/*
 * Declares the contract between the driver's pre-order page and its presenter. The presenter side
 * starts pre-order IM, loads package detail and takes orders, with an optional phone check. The
 * nested View receives results, errors, tips, banners and refresh requests, and hands back state
 * it holds.
 */
package com.cytavel.hitch.business.order.details.newdriver.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.hitch.business.main.driver.model.entity.DriverCheckAllowCallResponse
import com.cytavel.hitch.business.model.details.model.entity.DriverBatchReceiveOrderInfo
import com.cytavel.hitch.business.model.details.model.entity.DriverLateWarningEntity
import com.cytavel.hitch.business.model.details.model.entity.DriverPackagePreOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.DriverPreTipsEntity
import com.cytavel.hitch.business.model.details.model.entity.DriverReceiveOrderInfo
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.vehicle.ui.magicbanner.model.MagicBannerInfo
import kotlinx.coroutines.Deferred
import com.cytavel.hitch.business.model.match.model.api.PackageDriverInfo
import com.cytavel.hitch.business.model.match.model.api.PackageOrderInfo
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng

interface HitchDriverOrderDetailPrePresenter : BasePresenter {

    /**
     * Both arguments have defaults, so a bare call passes false and no Deferred job.
     */
    fun preOrderIm(autoSelectStartTime: Boolean = false, checkAllowJob: Deferred<Unit>? = null)

    /**
     * showPkDialog is a nullable Boolean defaulting to null, so it carries a third state besides
     * true and false.
     */
    fun getPkDetail(showPkDialog: Boolean? = null)

    /**
     * needCheckPhone defaults to false here, while View.receiverOrderByProcess defaults it to
     * true, so the default a caller gets depends on the entry point used.
     */
    fun receiveOrderWithPhoneVerification(hitchRouteAddr: HitchRouteAddr?, needCheckPhone: Boolean = false)

    /**
     * Takes the same parameters and defaults as receiveOrderWithPhoneVerification.
     */
    fun receivePackagePoolingOrderWithPhoneVerification(hitchRouteAddr: HitchRouteAddr?, needCheckPhone: Boolean = false)

    /**
     * Through its three parent interfaces, the view also accepts the shared error, loading and
     * message calls.
     */
    interface View : ErrorMessageView, LoadingView, MessageView {
        // The batch info and both journey guids are non-null, so callers must have all three
        // before calling.
        fun showBatchReceiveOrder(driverBatchReceiveOrderInfo: DriverBatchReceiveOrderInfo, driverJourneyGuid: String, paxJourneyGuid: String)

        fun showPreTips(entity: DriverPreTipsEntity)

        fun onPreOrderSuccess()

        // This getter and getAllowCallResponse let the presenter read state held by the view;
        // either may return null.
        fun getPackagePreOrderDetail(): DriverPackagePreOrderDetail?

        fun showMagicBanner(
            magicBannerInfo: MagicBannerInfo,
            bgColor: String
        )

        fun showLateWarning(entity: DriverLateWarningEntity)
        fun getAllowCallResponse(): DriverCheckAllowCallResponse?
        fun batchReceiveOrderFail(needRefresh: Boolean = false, needFinishPage: Boolean = false)
        fun receiverOrderByProcess(preCheck: Boolean = false, needCheckPhone: Boolean = true)
        fun showReceiveOrderResult(receiveInfo: DriverReceiveOrderInfo)

        fun showErrorWithCode(code: Int, errorMsg: String)

        /* Callbacks of the pre-order fragment that the presenter and the page's pieces call. */
        fun getTipText(): String?
        fun selectPackagePoolingOrderStartTime(startAddress: HitchRouteAddr?)
        fun showNotice(driverJourneyGuid: String)
        fun orderReceiverFail(needGotoDetail: Boolean)
        fun showSubtitle(subTitle: String)
        fun setSwitchEnabled(enabled: Boolean)
        // wayPoints is typed as ArrayList rather than List, so callers must pass that concrete
        // type.
        fun setPackageDistanceInfo(packageOrderInfo: PackageOrderInfo, packageDriverInfo: PackageDriverInfo, wayPoints: ArrayList<VehicleLatLng>)
        fun onAwardTaken(awardAmount: Int)
        fun onPreOrderCancelled()
        fun refreshPreOrderState()
        fun refreshDriverInfo()
        fun closeDiscussDialog()
    }
}
