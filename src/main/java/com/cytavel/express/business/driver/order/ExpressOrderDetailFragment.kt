/*
 * Runs the driver's order detail screen for a goods order, both before the driver takes it and
 * after. The inherited `mode` picks the layout: mode 1 shows `preOrderDetail` from the match data,
 * and any other mode shows `afterOrderDetail` from the driver order and passenger journey.
 * `loadData` copies the data the base fragment holds into the presenter and the visible view, and
 * later callbacks read it back from there. The views, the confirm dialogs and the presenter call
 * back into this fragment, which hands each action to the host activity, the presenter, a dialog
 * or another page. Between `onViewCreated` and `onDestroyView` it also receives bus events and IM
 * messages, and page show and hide send tracking events.
 */
package com.cytavel.express.business.driver.order

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.express.business.driver.model.ExpressAppealCancelBlameRequest
import com.cytavel.express.business.driver.model.ExpressRefreshOrderEvent
import com.cytavel.express.business.driver.model.ExpressTimeBountyEvent
import com.cytavel.express.business.driver.presenter.ExpressDriverOrderDetailPresenter
import com.cytavel.express.business.driver.presenter.ExpressDriverOrderDetailPresenterImpl
import com.cytavel.express.business.driver.view.ExpressConfirmGetOnCarDialog
import com.cytavel.express.business.driver.view.ExpressDriverOrderCallBack
import com.cytavel.express.business.driver.view.ExpressDriverOrderPreView
import com.cytavel.express.business.driver.view.ExpressDriverOrderView
import com.cytavel.express.business.driver.view.ExpressNewConfirmGetOnCarDialog
import com.cytavel.express.business.driver.view.ExpressNewHomeGetOnCarDialog
import com.cytavel.express.business.driver.view.ExpressNoSMSDialog
import com.cytavel.express.business.driver.view.ExpressPKOrderDialog
import com.cytavel.express.business.order.cancel.ExpressOrderCancelActivity
import com.cytavel.express.h5.ExpressH5Helper
import com.cytavel.express.repo.ConfigRepo
import com.cytavel.express.repo.deliver.DeliverRepo
import com.cytavel.express.repo.deliver.model.TextCollection
import com.cytavel.express.ubt.Click
import com.cytavel.express.ubt.PageView
import com.cytavel.express.ubt.PageViewOut
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.im.HitchImMessageListener
import com.cytavel.hitch.business.im.chat.HitchChatActivity
import com.cytavel.hitch.business.main.common.config.HitchABTestManager2
import com.cytavel.hitch.business.main.driver.HitchDriverAuthFailActivity
import com.cytavel.hitch.business.main.driver.model.api.DriverExpressPreBindVMRequest
import com.cytavel.hitch.business.match.newDriver.ui.HitchMatchDriverActivity2
import com.cytavel.hitch.business.model.cancel.model.entity.CancelOrderInfo
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.details.model.entity.DriverReceiveOrderInfo
import com.cytavel.hitch.business.model.details.model.entity.DriverReceiveOrderInfoV2
import com.cytavel.hitch.business.model.details.model.entity.HitchMapNavigationEntity
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchExpressInfo
import com.cytavel.hitch.business.model.model.entity.HitchImDataEntity
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.order.details.HitchDriverPoolingActivity
import com.cytavel.hitch.business.order.details.base.IHitchOrderDriverAfterDetail
import com.cytavel.express.business.driver.order.expressPrePaymentOrder as payPrePaymentOrder
import com.cytavel.hitch.business.order.details.base.HitchOrderDetailDriverFragment
import com.cytavel.hitch.business.order.dialog.HitchLocationTipDialog
import com.cytavel.hitch.business.order.navigation.HitchNavigationManager
import com.cytavel.hitch.utils.appendQueryParams
import com.cytavel.hitchplatform.dialog.HitchAlertDialog
import com.cytavel.hitchplatform.utils.showCallServiceDialog
import com.cytavel.hitchplatform.utils.mapOrderState
import com.cytavel.hitchplatform.utils.register
import com.cytavel.hitchplatform.utils.unregister
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.hiubt.HiUBT
import com.cytavel.imbundle.ImManager
import com.cytavel.imbundle.db.table.ImMessage
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.router.HelloRouter
import com.cytavel.ui.app.dialog.HMUIAlertDialog
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.user.service.UserServiceManager
import com.cytavel.vehicle.permission.VehiclePermissionDelegate
import com.cytavel.vehicle.systemActivity.VehicleSystemActivityDelegate
import com.cytavel.vehicleplatform.view.dialog.handle.DialogHandle
import com.cytavel.vehicleplatform.view.dialog.handle.Listeners
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.IDialog
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.Box
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ButtonListData
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.DialogText
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ErrorDialogData
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.Mask
import com.cytavel.vehicleplatform.view.dialog.handle.factory.ErrorDialogFactory

import kotlinx.coroutines.launch

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The fragment is the presenter's view, the order views' callback, the confirm-dialog callback,
 * the IM message listener and the permission callback all at once, so actions from any of these
 * land in its methods.
 */
class ExpressOrderDetailFragment : HitchOrderDetailDriverFragment(), ExpressDriverOrderDetailPresenter.View,
    ExpressConfirmGetOnCarDialog.ConfirmGetOnCarCallBack, ExpressDriverOrderCallBack, HitchImMessageListener,
    VehiclePermissionDelegate.PermissionCallback {

    /**
     * Passenger order status, copied in `loadData` from the current journey and only in the
     * after-order branch; it stays 0 until then. `loadData` compares it with 60, and the page-view
     * tracking compares it with -1 to pick the cancel-detail event.
     */
    private var orderStatus: Int = 0

    /**
     * Built on first read with the host activity and this fragment as its view; `onViewCreated`
     * hands the same instance to the base class through `setPresenter`.
     */
    private val presenter: ExpressDriverOrderDetailPresenterImpl by lazy {
        ExpressDriverOrderDetailPresenterImpl(mActivity, this)
    }

    /**
     * `TextCollectionProvider` serves as the lazy initializer, so the text set is only fetched the
     * first time it is read, in `clickConfirmArriveDest`.
     */
    private val textCollection: TextCollection by lazy(TextCollectionProvider)

    /**
     * Holds the last safe-auth dialog from `showDriverSafeAuthDialog` so that
     * `dismissLoadingDialog` can close it; while it is null the dismiss call does nothing.
     */
    private var loadingDialog: HMUIAlertDialog? = null

    /**
     * Created once, on the first confirm with location off, and reused after that; the `isShowing`
     * check keeps the same instance from being shown twice.
     */
    private var locationTipDialog: HitchLocationTipDialog? = null

    /** The host page and the data the base fragment holds, under the names this page reads them by. */
    internal fun driverDetail() = getDetailActivity()

    /**
     * Internal, so code in the same module can reach the presenter while the property itself stays
     * private.
     */
    internal val presenterImpl get() = presenter

    private fun pageType() = mode

    private fun matchInfo() = matchDriverInfo

    private fun selectedPaxInfo() = extraDriverInfo

    private fun driverOrderDetail() = orderDetail

    /**
     * Kotlin keeps functions and properties in separate namespaces, so this returns the inherited
     * `paxJourney` property and does not call itself. The presenter keeps its own `paxJourney`
     * copy, which is only set in `loadData`.
     */
    private fun paxJourney() = paxJourney

    private fun paxJourneyList() = paxArray

    private fun isPrePageVerification() = prePageVerified

    private fun timeBountyEvent() = bountyEvent

    /**
     * The presenter's result for the first receive path is shown by the host activity and not by
     * this fragment.
     */
    override fun onReceiveOrderSuccess(receiveInfo: DriverReceiveOrderInfo) {
        driverDetail()?.showReceiveOrderInfo(receiveInfo)
    }

    override fun clickFirstPoolPax(poolPax: DriverPaxJourney) {
        driverDetail()?.exClickPoolPax(poolPax)
    }

    /**
     * Both pool slots go to the same host method; the view decides which passenger is passed.
     */
    override fun clickSecondPoolPax(poolPax: DriverPaxJourney) {
        driverDetail()?.exClickPoolPax(poolPax)
    }

    /**
     * Does nothing when the view passes null. The match object is changed in place before the
     * pooling page opens.
     */
    override fun receiveSelectedPax(matchInfo: MatchDriverInfo?) {
        if (matchInfo != null) {
            // Fills in the pooling context from the presenter's order and journey. Those are only
            // set by the after-order branch of `loadData`, so before that the guid falls back to
            // "" and the positions stay null.
            matchInfo.poolingFrom = 2
            matchInfo.firstPoolPaxDetail = presenter.paxJourney
            matchInfo.type = 1
            matchInfo.driverGuid = presenter.orderDetail?.driverJourneyGuid ?: ""
            matchInfo.driverStartPos = presenter.orderDetail?.startPosition
            matchInfo.driverEndPos = presenter.orderDetail?.endPosition
            HitchDriverPoolingActivity.startMatchFromContext(mActivity, matchInfo)
        }
    }

    // 每个行程只自动展示一次已选拼单乘客
    private fun showSelectedPassenger() {
        // The journey id is the once-only key. With no selected match order it is "", and the auto
        // display is skipped.
        val passengerId = selectedPaxInfo()?.matchOrder?.journeyId ?: ""
        if (passengerId.isNotEmpty() && !HitchSp.getDataSp().isDriverSelectedPaxShowed(passengerId)) {
            view?.findViewById<ExpressDriverOrderView>(R.id.afterOrderDetail)?.showSelectedPax(selectedPaxInfo())
            // The flag is written only after the view has been asked to show the passenger, so the
            // passenger is shown once per id and never again for that id.
            HitchSp.getDataSp().setDriverSelectedPaxShowed(passengerId, true)
        }
    }

    /**
     * Turns the selected match order into a passenger journey for the pre-order view. It returns
     * true whenever a match order exists, even when subBizType 101 leaves the view untouched, so
     * for such an order the caller skips the pooling entry as well. It returns false only when
     * there is no selected passenger info or it has no match order.
     */
    private fun showMatchedPeerPassenger(): Boolean {
        return selectedPaxInfo()?.matchOrder?.let {
            val mockPax = DriverPaxJourney()
            mockPax.startPosition = it.startAddr
            mockPax.endPosition = it.endAddr
            mockPax.avatar = it.avatar
            mockPax.avatarIndex = it.avatarIndex
            mockPax.name = it.passengerName
            mockPax.planStartTime = it.startTime
            mockPax.localStartPlanStartTime = it.startPlanStartTime
            mockPax.localEndPlanStartTime = it.endPlanStartTime
            mockPax.passengerCount = it.passengerCount
            // The built journey always carries status 10, since the match order has no status
            // field to copy.
            mockPax.orderStatus = 10
            mockPax.journeyType = it.journeyType
            mockPax.goodsInfo = DriverMatchExpressInfo.convertFromMatch(it.goodsInfo)
            if (it.subBizType != 101) {
                view?.findViewById<ExpressDriverOrderPreView>(R.id.preOrderDetail)
                    ?.showPeerPassenger(arrayListOf(mockPax))
            }
            true
        } ?: false
    }

    override fun getBizType(): Int {
        // The checks run in order and the first one that holds wins. A page with selected
        // passenger info returns 19 even when a first pool passenger is also present; with
        // neither, match type 1 gives 7, and anything else, including no match info at all, gives
        // 10.
        if (selectedPaxInfo() != null) {
            return 19
        } else if (matchInfo()?.firstPoolPaxDetail != null) {
            return 12
        } else if (matchInfo()?.type == 1) {
            return 7
        }
        return 10
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_order_detail_driver
    }

    override fun loadData() {
        // Tracking parameters go to the pre-order view in every mode, before the branch, even
        // though only mode 1 makes that view visible.
        view?.findViewById<ExpressDriverOrderPreView>(R.id.preOrderDetail)
            ?.ubtParams = driverDetail()?.getExtraParams()

        when (pageType()) {
            1 -> {
                view?.findViewById<ExpressDriverOrderPreView>(R.id.preOrderDetail)?.makeVisible()
                view?.findViewById<ExpressDriverOrderPreView>(R.id.preOrderDetail)
                    ?.callBack = this@ExpressOrderDetailFragment

                // Stays 0 when there is no match info, and `setPrePoolingEnter` then maps 0.
                var matchType = 0

                matchInfo()?.let {
                    matchType = it.type
                    view?.findViewById<ExpressDriverOrderPreView>(R.id.preOrderDetail)
                        ?.setDetailFromMatch(it)
                    // Only this branch sets `presenter.matchDriverInfo`; `callPrePhone` and
                    // `ClickPrePoolGuide` read it later and do nothing useful without it.
                    presenter.matchDriverInfo = it
                }

                view?.findViewById<ExpressDriverOrderView>(R.id.afterOrderDetail)?.makeGone()

                // The pooling entry is offered only when no matched peer passenger was shown,
                // there is no first pool passenger, and the match order's subBizType is not 101.
                if (!showMatchedPeerPassenger()) {
                    if (matchInfo()?.firstPoolPaxDetail == null && matchInfo()?.matchOrder?.subBizType != 101) {
                        setPrePoolingEnter(matchType)
                    }
                }
            }
            else -> {
                view?.findViewById<ExpressDriverOrderPreView>(R.id.preOrderDetail)?.makeGone()
                view?.findViewById<ExpressDriverOrderView>(R.id.afterOrderDetail)?.makeVisible()

                // The presenter gets the order detail and journey here, before
                // `initExpressJourneyDetailConfig` runs. Later callbacks such as
                // `receiveSelectedPax`, `clickPoolGuide`, `clickDriverIM` and
                // `expressAppealCancelBlame` read them from the presenter.
                presenter.orderDetail = driverOrderDetail()
                view?.findViewById<ExpressDriverOrderView>(R.id.afterOrderDetail)?.setDriverOrderDetail(driverOrderDetail())
                presenter.paxJourney = paxJourney()
                view?.findViewById<ExpressDriverOrderView>(R.id.afterOrderDetail)?.callBack = this@ExpressOrderDetailFragment
                presenter.initExpressJourneyDetailConfig()

                paxJourney()?.let {
                    orderStatus = it.orderStatus
                    view?.findViewById<ExpressDriverOrderView>(R.id.afterOrderDetail)!!
                        .setPrePageIsVerification(isPrePageVerification())
                    view?.findViewById<ExpressDriverOrderView>(R.id.afterOrderDetail)?.setDetailData(
                        it, paxJourneyList(), driverOrderDetail()?.driverJourneyGuid ?: ""
                    )
                    // 从验证页返回且订单状态为 60 时弹出时间赏提示
                    if (isPrePageVerification() && orderStatus == 60) {
                        view?.findViewById<ExpressDriverOrderView>(R.id.afterOrderDetail)
                            ?.handlerExpressTimeDialog(timeBountyEvent())
                    }
                    // For subBizType 101 the selected-passenger popup and the pooling entry and
                    // tips are left out of the after-order view.
                    if (it.subBizType != 101) {
                        showSelectedPassenger()
                        view?.findViewById<ExpressDriverOrderView>(R.id.afterOrderDetail)
                            ?.setPoolEnterAndTips(driverOrderDetail())
                    }
                }
            }
        }
    }

    private fun setPrePoolingEnter(matchType: Int) {
        // The entry shows only when the mapped state falls in the closed range 7..14; a mapped 7
        // or 14 shows it, and 6 or 15 does not.
        val showEnter = when (mapOrderState(matchType)) {
            in 7..14 -> true
            else -> false
        }
        if (showEnter) {
            coroutine.launch {
                // The subBizType is checked again inside the launched block, against the match
                // info as it is when the block runs.
                if (matchInfo()?.matchOrder?.subBizType != 101) {
                    view?.findViewById<ExpressDriverOrderPreView>(R.id.preOrderDetail)?.showPrePoolingEnter(true)
                }
            }
        }
    }

    override fun onEmptyEvent() {
    }

    /**
     * The code picks each part of the dialog. For example, 501 gives the timeout icon, the
     * auth-loading title and a "known" button that closes the dialog. 199 gives the cross icon,
     * the failed title and a "go edit" button that opens the auth-fail page but leaves the dialog
     * open. 196 gives the cross icon with the loading title.
     */
    override fun showAuthFailedDialog(code: Int, errorMsg: String) {
        val btnContent =
            if (code == 199) getString(R.string.hitch_goto_edit) else getString(R.string.hitch_known)
        HMUIDialogHelper.Builder06(mActivity).apply {
            this.drawable(
                ContextCompat.getDrawable(
                    mActivity, if (code != 501) {
                        R.drawable.hitch_error_cross
                    } else {
                        R.drawable.hitch_auth_timeout_ic
                    }
                )!!
            )
            this.title(
                getString(
                    if (code == 196 || code == 501) {
                        R.string.hitch_auth_loading
                    } else {
                        R.string.hitch_ali_auth_failed
                    }
                )
            )
            this.body(errorMsg)
            this.addButton(IDialogContentProvider.ButtonParams().apply {
                setText(btnContent)
                setType(0)
                setClickListener { view ->
                    if (code == 199) {
                        coroutine.launch {
                            HitchDriverAuthFailActivity.start(mActivity)
                        }
                    } else {
                        HMUIDialogHelper.dismissDialog(view)
                    }
                }
            })
            this.build().show()
        }
    }

    override fun showExpressBlameBanDialog(content: String) {
        // The local `context` shadows the fragment property and is smart-cast by the `is` check
        // below.
        val context = context
        // If the context is not an AppCompatActivity, nothing is shown and nothing is tracked.
        if (context is AppCompatActivity) {
            val errorDialogData = ErrorDialogData().apply {
                this.title = DialogText().apply {
                    text = content
                    color = ""
                    size = 18f
                }
                this.buttonList = arrayOf(
                    ButtonListData().apply {
                        title = ""
                        bgColor = ""
                        color = ""
                        size = 16f
                        cornerRadius = 12f
                    }
                )
                // The dialog's own box takes touches, and the mask is set so that a tap outside
                // does not close it; only the button or the listeners end it.
                this.alert = Box(isInnerTouchable = true)
                this.mask = Mask(clickAutoClose = false)
            }
            val factory = ErrorDialogFactory()
            // The dismiss, button and dismiss-info listeners are shared objects. The first two
            // slots of `Listeners` are left null.
            val dialogHandle: IDialog? =
                DialogHandle(errorDialogData, factory).getDialogHandle(
                    Listeners(
                        null,
                        null,
                        BlameBanDismissListener,
                        BlameBanButtonListener,
                        BlameBanDismissInfoListener
                    ),
                    "201"
                )

            dialogHandle?.show(context.supportFragmentManager)

            // The blocked-window page view is tracked only after `show` is called, and only when
            // the event object exists.
            PageView.driv_blocked_window?.let { HiUBT.getInstance().track(it) }
        }
    }

    override fun onReceiveOrderSuccessV2(receiveInfo: DriverReceiveOrderInfoV2) {
        // Without a match order the PK dialog gets an empty journey id.
        val journeyId = matchInfo()?.matchOrder?.journeyId ?: ""
        val pkDialog = ExpressPKOrderDialog.newInstance(receiveInfo, journeyId)
        // The callback holds both the dialog and this fragment, so it can act on either one when
        // the driver answers.
        pkDialog.callback = PkOrderDialogCallback(pkDialog, this)
        pkDialog.show(
            (mActivity as AppCompatActivity).supportFragmentManager
        )
    }

    override fun receiveOrder(addr: HitchRouteAddr?, planTime: String) {
        // The chosen address and arrival time are stored on the presenter before
        // `receiveExpressOrder` is called.
        presenter.planArriveTime = planTime
        presenter.driverAddress = addr
        presenter.receiveExpressOrder()
    }

    override fun dismissLoadingDialog() {
        loadingDialog?.dismiss()
    }

    override fun showDriverSafeAuthDialog() {
        loadingDialog = HMUIDialogHelper.Builder06(mActivity).apply {
            this.drawable(
                ContextCompat.getDrawable(mActivity, R.drawable.hitch_driver_safe_auth)!!
            )
            // The title is the loading text followed by a newline. The dialog has no buttons, so
            // it stays until `dismissLoadingDialog` closes it.
            this.title("${getString(R.string.hitch_driver_safe_auth_loading)}\n")
        }.build()
        loadingDialog?.show()
    }

    override fun continueReceiveOrder() {
        driverDetail()?.exReceiveOrder()
    }

    override fun expressAppealCancelBlame() {
        // The toast appears as soon as the request starts, whatever the outcome; a failure adds a
        // second toast with the server message.
        toast("你的反馈已经提交，请耐心等待")
        coroutine?.launch {
            val result = DeliverRepo.appealCancelBlame(ExpressAppealCancelBlameRequest().apply {
                // The guid comes from the presenter's journey, so before `loadData` has set it the
                // request carries "".
                orderGuid = presenter.paxJourney?.passengerJourneyGuid ?: ""
            })
            // On success the view first gets the new appeal display status, and then the host
            // reloads the whole detail.
            if (result.isSuccess) {
                view?.findViewById<ExpressDriverOrderView>(R.id.afterOrderDetail)
                    ?.handlerAppealDisplayStatus(result.data!!.appealDisplayStatus)
                driverDetail()?.reloadDetail()
            } else {
                toast(result.msg ?: "")
            }
        }
    }

    /**
     * This override has the same name as the package-level function, so the alias import
     * `payPrePaymentOrder` is what lets the body call that function and not recurse into itself.
     */
    override fun expressPrePaymentOrder(type: Int, passengerOrderId: String, amount: Int?) {
        // The pay sheet for the prepayment order; a paid order refreshes the detail.
        coroutine?.launch { payPrePaymentOrder(type, passengerOrderId, amount) }
    }

    override fun clickConfirmArriveDest() {
        // When the journey allows finishing the goods order directly, a confirm dialog replaces
        // the verification page, and confirming goes straight to the arrival call with the
        // driver's current route address.
        if (paxJourney()?.canDirectFinishGoodsOrder == true) {
            val noSmsDialog = ExpressNoSMSDialog.newInstance()
            noSmsDialog.title = textCollection.directFinishJourneyPopContent
            noSmsDialog.rightCallback = {
                coroutine?.launch {
                    presenter.driverAddress = driverDetail()?.getRouteAddr()
                    presenter.arrivalDestination()
                }
            }
            noSmsDialog.show(childFragmentManager)
        } else {
            // Starts the verification page for a result under request code 1111. It carries the
            // sender number with its fallback and the raw receiver number, and the subBizType
            // falls back to 100 when no journey is present.
            HelloRouter.build(mActivity, "/express/driver/verify")
                .requestCode(1111)
                .putExtra("virtualMobile", paxJourney()?.virtualMobile)
                .putExtra("virtualMobileSender", getSenderPhone())
                .putExtra("virtualMobileReceiver", paxJourney()?.goodsInfo?.receiverVirtualMobile ?: "")
                .putExtra("planStartTime", driverOrderDetail()?.planStartTime ?: "")
                .putExtra("passengerJourneyGuid", paxJourney()?.passengerJourneyGuid)
                .putExtra("driverJourneyGuid", driverOrderDetail()?.driverJourneyGuid)
                .putExtra("channelCode", paxJourney()?.channelCode ?: "")
                .putExtra("subBizType", paxJourney()?.subBizType ?: 100)
                .start()
        }
    }

    override fun refreshAndVerifyMobile() {
        // Reloads first, then opens the same verification route with the same extras as
        // `clickConfirmArriveDest`; the two extras lists have to be changed together.
        driverDetail()?.reloadDetail()
        if (paxJourney()?.canDirectFinishGoodsOrder != true) {
            HelloRouter.build(mActivity, "/express/driver/verify")
                .requestCode(1111)
                .putExtra("virtualMobile", paxJourney()?.virtualMobile)
                .putExtra("virtualMobileSender", getSenderPhone())
                .putExtra("virtualMobileReceiver", paxJourney()?.goodsInfo?.receiverVirtualMobile ?: "")
                .putExtra("planStartTime", driverOrderDetail()?.planStartTime ?: "")
                .putExtra("passengerJourneyGuid", paxJourney()?.passengerJourneyGuid)
                .putExtra("driverJourneyGuid", driverOrderDetail()?.driverJourneyGuid)
                .putExtra("channelCode", paxJourney()?.channelCode ?: "")
                .putExtra("subBizType", paxJourney()?.subBizType ?: 100)
                .start()
        }
    }

    override fun refreshDetailPage() {
        driverDetail()?.reloadDetail()
    }

    /**
     * Uses the goods sender number only when the journey has a channel code and that number is
     * set; otherwise it falls back to the journey's virtual number. For example, a null channel
     * code gives `virtualMobile` even when a sender number exists. With no journey at all it
     * returns "".
     */
    private fun getSenderPhone(): String {
        return if (paxJourney()?.channelCode.isNullOrEmpty() || paxJourney()?.goodsInfo?.senderVirtualMobile.isNullOrEmpty()) {
            paxJourney()?.virtualMobile ?: ""
        } else {
            paxJourney()?.goodsInfo?.senderVirtualMobile ?: ""
        }
    }

    /**
     * Same rule as `getSenderPhone`, but for the receiver number. `clickCallReceiver`,
     * `clickContactReceiver` and the verification extras read the receiver number directly,
     * without this fallback.
     */
    private fun getReceiverPhone(): String {
        return if (paxJourney()?.channelCode.isNullOrEmpty() || paxJourney()?.goodsInfo?.receiverVirtualMobile.isNullOrEmpty()) {
            paxJourney()?.virtualMobile ?: ""
        } else {
            paxJourney()?.goodsInfo?.receiverVirtualMobile ?: ""
        }
    }

    override fun refreshDetailView() {
        driverDetail()?.reloadDetail()
    }

    //取消司机接单
    override fun clickCancelOrder() {
        // Type 2 and the driver and passenger guids identify the order to cancel. The cancellation
        // counts fall back to 0 when there is no driver order.
        ExpressOrderCancelActivity.open(CancelOrderInfo().apply {
            type = 2
            driverJourneyGuid = driverOrderDetail()?.driverJourneyGuid
            passengerJourneyGuid = paxJourney()?.passengerJourneyGuid ?: ""
            status = paxJourney()?.orderStatus ?: 0
            maximumCancellations = driverOrderDetail()?.maximumCancellations ?: 0
            numberOfCancellations = driverOrderDetail()?.numberOfCancellations ?: 0
            // This local shadows `paxJourney()` only inside this block, so `isPaid` reads one
            // snapshot. For example, post-pay 1 with status 30 is paid, and so is `alreadyPaid` 1
            // at any status; post-pay 1 with status 40 is not paid unless `alreadyPaid` is 1.
            val paxJourney = paxJourney()
            isPaid =
                (paxJourney?.hasPostPay == 1 && paxJourney.orderStatus == 30) || paxJourney?.alreadyPaid == 1
            phoneNum = paxJourney()?.virtualMobile ?: ""
            phoneNumSender = getSenderPhone()
            phoneNumReceiver = getReceiverPhone()
            ubtParams = HashMap<String, String>().apply {
                put("sub_biz_type", (paxJourney()?.subBizType ?: 100).toString())
                // With no driver order the size falls back to 1, which gives "1". Seat "2" needs
                // more than one passenger journey on the driver order.
                put("seat", if ((driverOrderDetail()?.paxJourneys?.size ?: 1) > 1) {
                    "2"
                } else {
                    "1"
                })
            }
        })
    }

    //确认取件
    override fun clickConfirmOrder() {
        // With location off the driver only sees the tip dialog; the auth check and the order
        // request wait for a later tap.
        if (!checkLocationEnabled()) {
            if (locationTipDialog == null) {
                val builder = HitchLocationTipDialog.Builder()
                builder.setRightAction {
                    try {
                        // Opens the system location settings screen. A missing handler is only
                        // logged, and the tip dialog is dismissed either way.
                        mActivity.startActivity(Intent("android.settings.LOCATION_SOURCE_SETTINGS"))
                    } catch (e: Exception) {
                        Logger.e("ExpressOrderDetailFragment", "open location setting error!", e)
                    }
                    it.dismiss()
                }
                locationTipDialog = builder.build()
            }
            if (locationTipDialog?.isShowing == false)
                locationTipDialog?.show((mActivity as AppCompatActivity).supportFragmentManager, "location tip")
            return
        }
        val dialog = when {
            // 认证中
            matchInfo()?.authStatus == 0 -> {
                HitchAlertDialog.createSingleButton(false)
                    .setTitle(getString(R.string.hitch_auth_checking_title))
                    .setContent(getString(R.string.hitch_auth_checking_content))
                    .setPositiveButton(getString(R.string.hitch_known)) { it.dismiss() }
            }
            // 认证失败
            matchInfo()?.authStatus == 2 -> {
                HitchAlertDialog.createDoubleButton(outsideCancel = false)
                    .setTitle(getString(R.string.hitch_auth_check_failure_title))
                    .setContent(getString(R.string.hitch_auth_check_failure_content))
                    .setPositiveButton(getString(R.string.hitch_goto_edit)) {
                        HitchDriverAuthFailActivity.start(mActivity)
                        it.dismiss()
                    }
                    .setNegativeButton(getString(R.string.hitch_known)) { it.dismiss() }
            }
            // 正常
            else -> {
                // The normal case returns here, so only the two auth dialogs reach `show` below.
                driverDetail()?.exReceiveOrder()
                return
            }
        }
        dialog.show(childFragmentManager)
    }

    override fun callPrePhone() {
        coroutine?.launch {
            val errorMsg = ""
            val result = HitchDriverRepo.expressDriverPreBindVM(DriverExpressPreBindVMRequest()
                .apply {
                    // The pre-bind request uses the match order kept on the presenter by mode 1 of
                    // `loadData`; without it the guid is "" and the subBizType falls back to 100.
                    orderGuid = presenter.matchDriverInfo?.matchOrder?.journeyId ?: ""
                    driverMobile = DBAccessor.getInstance()?.getUserDBAccessor()?.getMobile() ?: ""
                    subBizType = presenter.matchDriverInfo?.matchOrder?.subBizType ?: 100
                })
            // The call is placed only when the request succeeds and returns data; otherwise the
            // server message, or an empty toast, is shown.
            if (result.isSuccess && result.data != null) {
                val virtualMobile = result.data?.virtualMobile ?: ""
                // The click is tracked before the dial, with the user id and the sender journey
                // id.
                Click.driv_sender_detail_real_phone.putBusinessInfo(
                    "driv_user_new_id",
                    DBAccessor.getInstance().getUserDBAccessor().getUserNewId() ?: ""
                ).putBusinessInfo(
                    "sender_order_id",
                    presenter.matchDriverInfo?.matchOrder?.journeyId ?: ""
                )?.let { HiUBT.getInstance().track(it) }
                VehicleSystemActivityDelegate.dialPhone(context, virtualMobile)
            } else {
                toast(result.msg ?: errorMsg)
            }
        }
    }

    override fun clickPoolGuide() {
        val paxInfo = presenter.paxJourney
        if (paxInfo != null) {
            // Needs the presenter's journey from `loadData`; the first entry of the journey list
            // goes along as the second passenger, or null when the list is empty.
            HitchMatchDriverActivity2.startPoolingPassengers(
                mActivity,
                presenter.orderDetail?.driverJourneyGuid ?: "",
                paxInfo,
                paxJourneyList().getOrNull(0)
            )
        }
    }

    override fun ClickPrePoolGuide() {
        presenter.matchDriverInfo?.let {
            HitchMatchDriverActivity2.startWithPaxInfo(mActivity, it)
        }
    }

    override fun clickMatchStatusJumpExpenses() {

    }

    //费用详情
    override fun clickCheckExpenses() {
        presenter.openPriceDetail()
    }

    override fun clickPreCheckExpense() {
        presenter.openRouteDetail()
    }

    override fun clickCallPassenger() {
        // An empty sender number makes the presenter fetch a virtual number, and no call is placed
        // here.
        val phone = getSenderPhone()
        if (phone.isEmpty()) {
            presenter.getVirtualMobile()
        } else {
            VehicleSystemActivityDelegate.dialPhone(mActivity, phone)
        }
    }

    override fun clickCallReceiver() {
        val receiverPhone = paxJourney()?.goodsInfo?.receiverVirtualMobile ?: ""
        // An empty receiver number means nothing happens; there is no fallback to the journey's
        // virtual number here.
        if (!TextUtils.isEmpty(receiverPhone)) {
            VehicleSystemActivityDelegate.dialPhone(mActivity, receiverPhone)
        }
    }

    //前往现在地
    override fun clickCurMap() {
        (activity as? IHitchOrderDriverAfterDetail)?.showCurMap()
    }

    //到达目的地
    override fun clickArriveDest() {
        // With location off a blocking dialog points to settings, and the arrival request is not
        // sent.
        if (!checkLocationEnabled()) {
            showLocationServiceDialog()
        } else {
            coroutine.launch {
                // The presenter gets the driver's current route address just before each
                // location-based request, here and in `clickArriveStart` and `onConfirm`.
                presenter.driverAddress = driverDetail()?.getRouteAddr()
                presenter.arrivalDestination()
            }
        }
    }

    //联系发货人
    override fun clickContactSender() {
        VehicleSystemActivityDelegate.dialPhone(mActivity, getSenderPhone())
    }

    //确认收货
    override fun clickDriverConfirmGetOnCar() {
        // Nothing opens when there is no journey. The presenter's config sets the dialog:
        // popUpType 2 and 3 each have their own dialog, and any other value gets the basic one.
        val paxInfo = paxJourney() ?: return
        val config = presenter.getJourneyDetailConfig()
        val driverJourneyId = driverOrderDetail()?.driverJourneyGuid ?: ""
        val fm = (context as AppCompatActivity).supportFragmentManager
        when (config.popUpType) {
            2 -> {
                ExpressNewConfirmGetOnCarDialog.newInstance(paxInfo, driverJourneyId, config).apply {
                    // Every variant reports back to `onConfirm` on this fragment, so one handler
                    // covers all three.
                    this.confirmGetOnCarDialogCallback = this@ExpressOrderDetailFragment
                }.show(fm)
            }
            3 -> {
                ExpressNewHomeGetOnCarDialog.newInstance(paxInfo, driverJourneyId, config).apply {
                    this.confirmGetOnCarDialogCallback = this@ExpressOrderDetailFragment
                }.show(fm)
            }
            else -> {
                ExpressConfirmGetOnCarDialog.newInstance(paxInfo, driverJourneyId)
                    .apply {
                        this.confirmGetOnCarDialogCallback = this@ExpressOrderDetailFragment
                    }
                    .show(fm)
            }
        }
    }

    override fun onConfirm(driverPhotos: List<String>?) {
        coroutine.launch {
            presenter.driverAddress = driverDetail()?.getRouteAddr()
            // The photo list from the dialog is passed to the presenter as it is, null included.
            presenter.driverConfirmGetOnCar(driverPhotos)
        }
    }

    //联系收件人
    override fun clickContactReceiver() {
        val receiverVirtualMobile = paxJourney()?.goodsInfo?.receiverVirtualMobile ?: ""
        VehicleSystemActivityDelegate.dialPhone(mActivity, receiverVirtualMobile)
    }

    override fun clickInsurance() {
        paxJourney()?.let {
            val passengerJourneyGuid = it.passengerJourneyGuid
            // The insurance page gets role type "2" and the passenger journey guid as query
            // parameters.
            val insuranceUrl = ExpressH5Helper.getInsuranceH5Url().appendQueryParams(
                listOf(
                    "roleType" to "2",
                    "orderGuid" to passengerJourneyGuid
                )
            )
            HitchWebStarter.startUrl(mActivity, insuranceUrl)
        }
    }

    override fun clickNavigation(mIsPreOrder: Boolean) {
        if (mIsPreOrder) {
            expressPreOrderNavigation()
        } else {
            paxJourney()?.let {
                val navigationManager = HitchNavigationManager.create(mActivity)
                val navigationEntity: HitchMapNavigationEntity
                // At status 30 or 40 the target is the journey's start position, and the passenger
                // and driver guids are attached. At any other status, such as 50, the target is
                // the end position and no guids are set. Missing coordinates become "".
                if (it.orderStatus == 30 || it.orderStatus == 40) {
                    navigationEntity = HitchMapNavigationEntity(
                        endLat = it.startPosition?.lat ?: "",
                        endLon = it.startPosition?.lon ?: "",
                        endAddress = it.startPosition?.shortAddr ?: ""
                    )
                    navigationEntity.currentPaxJourneyGuid = it.passengerJourneyGuid
                    navigationEntity.driverJourneyGuid = driverOrderDetail()?.driverJourneyGuid ?: ""
                } else {
                    navigationEntity = HitchMapNavigationEntity(
                        endLat = it.endPosition?.lat ?: "",
                        endLon = it.endPosition?.lon ?: "",
                        endAddress = it.endPosition?.shortAddr ?: ""
                    )
                }
                // The plate number is set for both targets.
                navigationEntity.vehiclePlateNum = driverOrderDetail()?.vehiclePlateNum ?: ""

                navigationManager
                    .setNavigationEntity(navigationEntity)
                    .startNavigationFlow(false)
            }
        }
    }

    private fun expressPreOrderNavigation() {
        val driverGuid = matchInfo()?.driverGuid ?: ""
        val journeyId = matchInfo()?.matchOrder?.journeyId ?: ""
        val navigationEntity = HitchMapNavigationEntity(currentPaxJourneyGuid = journeyId, driverJourneyGuid = driverGuid)
        matchInfo()?.let { info ->
            info.recommendInfo?.let {
                // The elvis operator binds looser than the call chain, so the whole
                // `setStartInfo(...).setEndInfo(...)` on the match order is the fallback.
                // Recommend info, when present, supplies both ends; otherwise both come from the
                // match order, and an empty `HitchRouteAddr` stands in for any missing end.
                navigationEntity.setStartInfo(it.startAddr ?: HitchRouteAddr())
                    .setEndInfo(it.endAddr ?: HitchRouteAddr())
            } ?: navigationEntity.setStartInfo(info.matchOrder?.startAddr ?: HitchRouteAddr())
                .setEndInfo(info.matchOrder?.endAddr ?: HitchRouteAddr())
        }
        navigationEntity.orderType = 2
        coroutine.launch {
            // If the fragment has no context by the time the block runs, no navigation starts.
            context?.let {
                HitchNavigationManager.create(it)
                    .setNavigationEntity(navigationEntity)
                    .setOrderStatus(10)
                    .navigateWithDialogTitle()
            }
        }
    }

    override fun clickArriveStart() {
        if (!checkLocationEnabled()) {
            showLocationServiceDialog()
        } else {
            coroutine.launch {
                presenter.driverAddress = driverDetail()?.getRouteAddr()
                presenter.arrivePaxStartPlace()
            }
        }
    }

    override fun clickDriverIM() {
        // In mode 1 the presenter opens the chat; otherwise the chat opens with the journey's
        // passenger, and nothing opens without a journey.
        if (pageType() == 1) {
            presenter.preOrderIm()
        } else {
            paxJourney()?.let {
                HitchChatActivity.start(mActivity,
                    HitchImDataEntity().apply {
                        this.targetUserName = it.name ?: ""
                        this.targetUserAvatarUrl = it.avatar ?: ""
                        this.targetUserAvatarIndex = it.avatarIndex
                        this.targetUserId = it.passengerId ?: ""
                        this.orderId = it.passengerJourneyGuid ?: ""
                        this.journeyType = 2
                        this.userRole = 2
                        this.sourceType = 2
                        this.driverOrderId = presenter.orderDetail?.driverJourneyGuid ?: ""
                    })
            }
        }
    }

    override fun clickDriverComplain() {

    }

    override fun clickCustomerService() {
        val params = HashMap<String, String>()
        params["passengerOrderId"] = paxJourney()?.passengerJourneyGuid ?: ""
        params["driverOrderId"] = driverOrderDetail()?.driverJourneyGuid ?: ""
        params["planStartTime"] = driverOrderDetail()?.planStartTime ?: ""

        mActivity?.let {
            // Scene 8 and the three order parameters go to the customer service entry; fields that
            // are missing are sent as "".
            UserServiceManager.getInstance().customService.openCustomService(it, 8, params)
        }
    }

    override fun onReject() {
        // Builds the same cancel info as `clickCancelOrder`, paid rule included, but without
        // tracking parameters, and opens the refuse page instead.
        ExpressOrderRefuseActivity.start(CancelOrderInfo().apply {
            type = 2
            driverJourneyGuid = driverOrderDetail()?.driverJourneyGuid
            passengerJourneyGuid = paxJourney()?.passengerJourneyGuid ?: ""
            status = paxJourney()?.orderStatus ?: 0
            maximumCancellations = driverOrderDetail()?.maximumCancellations ?: 0
            numberOfCancellations = driverOrderDetail()?.numberOfCancellations ?: 0
            val paxJourney = paxJourney()
            isPaid =
                (paxJourney?.hasPostPay == 1 && paxJourney.orderStatus == 30) || paxJourney?.alreadyPaid == 1
            phoneNum = paxJourney()?.virtualMobile ?: ""
            phoneNumSender = getSenderPhone()
            phoneNumReceiver = getReceiverPhone()
        })
    }

    private fun showLocationServiceDialog() {
        val builder = HMUIDialogHelper.Builder02(mActivity)
            .title(getString(R.string.hitch_location_service_closed))
            .message(getString(R.string.hitch_location_service_closed_tips))
        val cancelParams = IDialogContentProvider.ButtonParams().apply {
            setText(getString(R.string.hitch_cancel))
            setType(1)
            setClickListener { HMUIDialogHelper.dismissDialog(it) }
        }
        val settingParams = IDialogContentProvider.ButtonParams().apply {
            setText(getString(R.string.hitch_goto_set))
            setType(0)
            setClickListener {
                // The dialog is closed before the settings screen opens, and a failed launch is
                // only logged.
                HMUIDialogHelper.dismissDialog(it)
                try {
                    startActivity(Intent("android.settings.LOCATION_SOURCE_SETTINGS"))
                } catch (e: Exception) {
                    Logger.e("ExpressOrderDetailFragment", "open location setting error!", e)
                }
            }
        }
        builder.addButton(cancelParams)
        builder.addButton(settingParams)
        builder.build().apply {
            // Neither a tap outside nor back closes the dialog, so only its two buttons end it.
            setCanceledOnTouchOutside(false)
            setCancelable(false)
            show()
        }
    }

    private fun <T> withLoading(block: () -> T): T {
        showLoading()
        val result = block()
        hideLoading()
        return result
    }

    override fun onUserAllowPermissions() {
        showCallServiceDialog(mActivity)
    }

    override fun onUserDenied() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter goes to the base class first, then the bus and IM registrations.
        // `initView` runs last, once the layout exists.
        setPresenter(presenter)
        register(this)
        ImManager.addMessageListener(this)
        initView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This undoes both registrations made in `onViewCreated`, so no bus event or IM message
        // reaches a destroyed view.
        unregister(this)
        ImManager.removeMessageListener(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ExpressRefreshOrderEvent) {
        driverDetail()?.reloadDetail()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ExpressTimeBountyEvent) {
        view?.findViewById<ExpressDriverOrderView>(R.id.afterOrderDetail)?.handlerExpressTimeDialog(event)
    }

    /** 按 AB 实验结果设置接单前导航入口 */
    private fun initView() {
        coroutine?.launch {
            val result = HitchABTestManager2.getAbTestResult("", "")
            // The view is looked up after the test result returns, so a view destroyed in the
            // meantime is simply skipped.
            view?.findViewById<ExpressDriverOrderPreView>(R.id.preOrderDetail)
                ?.setPreNavigation(result.versionID == "")
        }
    }

    override fun onReceived(msg: ImMessage) {
        // Both views get every message, including the one that is hidden.
        view?.findViewById<ExpressDriverOrderPreView>(R.id.preOrderDetail)?.onReceived(msg)
        view?.findViewById<ExpressDriverOrderView>(R.id.afterOrderDetail)?.onReceived(msg)
    }

    override fun onFragmentShow() {
        super.onFragmentShow()

        // Mode 1 tracks the sender-detail view from the match order and the texts in the
        // arrive-time and comment views. Status -1 tracks the cancel detail. Anything else tracks
        // the driver detail. The advance payment value is 1 only for pay type 2, and match type
        // 214 gives an empty driver source type.
        val ubtEvent = when {
            pageType() == 1 -> {
                PageView.drivSenderDetail.putBusinessInfo(
                    "advance_payment",
                    if (matchInfo()?.matchOrder?.orderPayType == 2) 1 else 0
                ).putBusinessInfo("driv_sender_detail_source", driverDetail()?.getExtraParams()?.get("source_before_reply"))
                    .putBusinessInfo(
                        "send_city",
                        matchInfo()?.matchOrder?.startAddr?.cityName
                    ).putBusinessInfo("receive_city", matchInfo()?.matchOrder?.endAddr?.cityName)
                    .putBusinessInfo(
                        "send_address",
                        matchInfo()?.matchOrder?.startAddr?.shortAddr
                    ).putBusinessInfo("receive_address", matchInfo()?.matchOrder?.endAddr?.shortAddr)
                    .putBusinessInfo(
                        "cargo_type",
                        matchInfo()?.matchOrder?.goodsInfo?.goodsTypeName
                    ).putBusinessInfo("cargo_quality", matchInfo()?.matchOrder?.goodsInfo?.goodsWeight ?: 0)
                    .putBusinessInfo(
                        "cargo_photo",
                        if (matchInfo()?.matchOrder?.goodsInfo?.goodsPhotos.isNullOrEmpty()) "0" else "1"
                    ).putBusinessInfo("earliest_plan_pickup_time", matchInfo()?.matchOrder?.startPlanStartTime)
                    .putBusinessInfo("latest_plan_pickup_time", matchInfo()?.matchOrder?.endPlanStartTime)
                    .putBusinessInfo("estimated_latest_time", view?.findViewById<TextView>(R.id.arriveTime)!!.text?.toString())
                    .putBusinessInfo("comments", view?.findViewById<TextView>(R.id.commentContent)!!.text?.toString())
                    .putBusinessInfo("price", matchInfo()?.matchOrder?.price ?: 0)
                    .putBusinessInfo("coupon_price", matchInfo()?.matchOrder?.totalBounty ?: 0)
                    .putBusinessInfo("thanks_fee", matchInfo()?.matchOrder?.tipPrice ?: 0)
                    .putBusinessInfo("sender_journey_guid", matchInfo()?.matchOrder?.journeyId)
                    .putBusinessInfo("driv_journey_guid", driverOrderDetail()?.driverJourneyGuid)
                    .putBusinessInfo(
                        "sub_biz_type",
                        if (matchInfo()?.matchOrder?.subBizType == 101) "2" else "1"
                    ).putBusinessInfo("driver_source_type", if (matchInfo()?.type == 214) "" else "1")
                    .putBusinessInfo("driv_user_new_id", DBAccessor.getInstance().getUserDBAccessor().getUserNewId() ?: "")
                    .putBusinessInfo("home_delivery_or_not", matchInfo()?.matchOrder?.homeDeliveryType ?: 0)
            }
            orderStatus == -1 -> {
                // With status -1 but no journey, the method returns and no page view is tracked.
                val journey = paxJourney() ?: return
                PageView.drivCancelDetail.putBusinessInfo("type", journey.cancelType)
            }
            else -> {
                // The seat is "2" whenever the journey list has any entry, which differs from the
                // more-than-one rule in `clickCancelOrder`.
                val seat = if (paxJourneyList().isNotEmpty()) "2" else "1"
                PageView.drivDetail.putBusinessInfo("status", paxJourney()?.orderStatus?.toString())
                    .putBusinessInfo(
                        "advance_payment",
                        if (matchInfo()?.matchOrder?.orderPayType == 2) 1 else 0
                    ).putBusinessInfo("seat", seat)
                    .putBusinessInfo("driv_detail_source", driverDetail()?.getExtraParams()?.get("source_after_reply"))
                    .putBusinessInfo(
                        "sub_biz_type",
                        if (matchInfo()?.matchOrder?.subBizType == 101) "2" else "1"
                    )
                    .putBusinessInfo("driver_source_type", if (matchInfo()?.type == 214) "" else "1")
            }
        }
        if (ubtEvent != null) {
            HiUBT.getInstance().track(ubtEvent)
        }
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        // Uses the same branches and keys as `onFragmentShow`, but with `PageViewOut` events; the
        // mode-1 event has no home delivery entry.
        val eventOut = when {
            pageType() == 1 -> {
                PageViewOut.drivSenderDetail.putBusinessInfo(
                    "advance_payment",
                    if (matchInfo()?.matchOrder?.orderPayType == 2) 1 else 0
                ).putBusinessInfo("driv_sender_detail_source", driverDetail()?.getExtraParams()?.get("source_before_reply")).putBusinessInfo(
                        "send_city",
                        matchInfo()?.matchOrder?.startAddr?.cityName
                    ).putBusinessInfo("receive_city", matchInfo()?.matchOrder?.endAddr?.cityName)
                    .putBusinessInfo(
                        "send_address",
                        matchInfo()?.matchOrder?.startAddr?.shortAddr
                    ).putBusinessInfo("receive_address", matchInfo()?.matchOrder?.endAddr?.shortAddr)
                    .putBusinessInfo(
                        "cargo_type",
                        matchInfo()?.matchOrder?.goodsInfo?.goodsTypeName
                    ).putBusinessInfo("cargo_quality", matchInfo()?.matchOrder?.goodsInfo?.goodsWeight ?: 0)
                    .putBusinessInfo(
                        "cargo_photo",
                        if (matchInfo()?.matchOrder?.goodsInfo?.goodsPhotos.isNullOrEmpty()) "0" else "1"
                    ).putBusinessInfo("earliest_plan_pickup_time", matchInfo()?.matchOrder?.startPlanStartTime)
                    .putBusinessInfo("latest_plan_pickup_time", matchInfo()?.matchOrder?.endPlanStartTime)
                    .putBusinessInfo("estimated_latest_time", view?.findViewById<TextView>(R.id.arriveTime)!!.text?.toString())
                    .putBusinessInfo("comments", view?.findViewById<TextView>(R.id.commentContent)!!.text?.toString())
                    .putBusinessInfo("price", matchInfo()?.matchOrder?.price ?: 0)
                    .putBusinessInfo("coupon_price", matchInfo()?.matchOrder?.totalBounty ?: 0)
                    .putBusinessInfo("thanks_fee", matchInfo()?.matchOrder?.tipPrice ?: 0)
                    .putBusinessInfo("sender_journey_guid", matchInfo()?.matchOrder?.journeyId)
                    .putBusinessInfo("driv_journey_guid", driverOrderDetail()?.driverJourneyGuid)
                    .putBusinessInfo(
                        "sub_biz_type",
                        if (matchInfo()?.matchOrder?.subBizType == 101) "2" else "1"
                    ).putBusinessInfo("driver_source_type", if (matchInfo()?.type == 214) "" else "1")
                    .putBusinessInfo("driv_user_new_id", DBAccessor.getInstance().getUserDBAccessor().getUserNewId() ?: "")
            }
            orderStatus == -1 -> {
                // As on show, status -1 with no journey returns early and nothing is tracked.
                val journey = paxJourney() ?: return
                PageViewOut.drivCancelDetail.putBusinessInfo("type", journey.cancelType)
            }
            else -> {
                val seat = if (paxJourneyList().isNotEmpty()) "2" else "1"
                PageViewOut.drivDetail.putBusinessInfo("status", paxJourney()?.orderStatus?.toString())
                    .putBusinessInfo(
                        "advance_payment",
                        if (matchInfo()?.matchOrder?.orderPayType == 2) 1 else 0
                    ).putBusinessInfo("seat", seat)
                    .putBusinessInfo("driv_detail_source", driverDetail()?.getExtraParams()?.get("source_after_reply"))
                    .putBusinessInfo(
                        "sub_biz_type",
                        if (matchInfo()?.matchOrder?.subBizType == 101) "2" else "1"
                    )
                    .putBusinessInfo("driver_source_type", if (matchInfo()?.type == 214) "" else "1")
            }
        }
        if (eventOut != null) {
            HiUBT.getInstance().track(eventOut)
        }
    }
}
