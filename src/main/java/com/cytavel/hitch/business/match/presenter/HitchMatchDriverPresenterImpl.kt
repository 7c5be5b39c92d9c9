package com.cytavel.hitch.business.match.presenter

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.hitch.business.faceauth.HitchFaceAuthManager
import com.cytavel.hitch.business.main.common.model.entity.HitchDiscoveryItem
import com.cytavel.hitch.business.match.HitchMatchDriverActivity
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.model.match.model.api.PackageDriverInfo
import com.cytavel.hitch.business.model.driver.PrePassiveReceiveResponse
import com.cytavel.hitch.business.model.match.model.entity.FindEntity
import com.cytavel.bundlelibrary.share.shareView.sharehandler.ShareCoreHandler
import com.talrelia.ckshare.ShareInfo
import com.cytavel.hitch.business.model.match.model.api.PackageOrderInfo
import com.cytavel.hitch.business.main.common.config.HitchABTestManager
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderList
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchRecommendOrderInfo
import com.cytavel.hitch.business.model.model.entity.AutoReceiveCondition
import com.cytavel.hitch.business.model.model.entity.OrderTrusteeshipCondition
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.model.model.entity.HitchRoute
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.match.model.entity.OrderTrusteeshipDetailConfig
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity
import com.cytavel.hitch.business.order.details.dialog.HitchConfirmDialog
import com.cytavel.hitch.business.publish.HitchPublishDriverActivity
import com.cytavel.hitch.business.publish.view.AutoTakeOrderDialog
import com.cytavel.hitch.business.publish.view.OrderTrusteeshipDialog
import androidx.fragment.app.FragmentActivity
import com.cytavel.hitch.business.model.complain.model.entity.ComplainTagInfo
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.model.userpage.model.api.UpdateWechatNoticeStatusRequest
import com.cytavel.hitch.business.model.userpage.model.api.WechatNoticeStatusRequest
import com.cytavel.hitch.business.model.userpage.model.entity.WechatNoticeItem
import com.cytavel.hitch.environment.HitchComponent
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.isWeChatInstalled
import com.cytavel.imbundle.ImManager
import com.cytavel.platform.service.common.wxservice.IWXService
import com.cytavel.router.HelloRouter
import java.util.UUID
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Presenter of the driver match page: loads the passenger orders matching the driver's journey
 * (taken from the page's intent) and runs the auto-take-order and trusteeship requests of its
 * dialogs.
 */
class HitchMatchDriverPresenterImpl(val context: Context, val view: HitchMatchDriverPresenter.View) :
    AbstractMustLoginPresenter(context, view), HitchMatchDriverPresenter {

    private val intent = (context as? Activity)?.intent

    var journeyId: String = intent?.getStringExtra(HitchMatchDriverActivity.KEY_JOURNEY_DRIVER_GUID).orEmpty()

    var lineId: String = intent?.getStringExtra(HitchMatchDriverActivity.KEY_JOURNEY_LINE_ID).orEmpty()

    /** Journey start time in epoch milliseconds as the server sends it; null until the first page. */
    var startTime: String? = null

    var passengerNumber: Int = 0

    var ubtSessionId: String = UUID.randomUUID().toString()

    /** Orders already reported as exposed, by journeyId + requestType. */
    val mCacheOrderItemExposeMap: HashSet<String> = OrderItemExposeMapInitializer()

    /** Package-order positions already reported as exposed. */
    val packageOrderExposeMap: HashSet<Int> = HashSet()

    var driverMatchOrderList: DriverMatchOrderList? = null

    var index = 1
        private set

    /** Destination filter chosen in the page's address list; null for all destinations. */
    var selectedAddressItem: HitchDiscoveryItem? = null

    /** Text of the time filter last chosen, shown in the header and sent with the UBT events. */
    var lastTimeOptionSelected: String = ""

    private var sortType = HitchMatchDriverActivity.SORT_TYPE_DEFAULT

    /** Sorts the list by the given type and loads it again from the first page. */
    fun selectSortType(type: Int) {
        sortType = type
        getMatchPageData(isRefresh = true)
    }

    /** A sort type as rank_type reports it; by default the sort type in use. */
    fun getUbtRankSort(type: Int = sortType): Int = type

    /** 1 when opened for a chosen passenger, 2 when opened to pool with a passenger; else 0. */
    private val poolingFrom: Int = intent?.getIntExtra(HitchMatchDriverActivity.KEY_POOLING_FROM, 0) ?: 0

    /** The passenger this page pools with, set by HitchMatchDriverActivity.startPooling. */
    val firstPoolPaxDetail: DriverPaxJourney? =
        intent?.getSerializableExtra(HitchMatchDriverActivity.KEY_PASSENGER_DETAIL) as? DriverPaxJourney

    fun getPoolingFrom(): Int = poolingFrom

    fun isPoolingOrder(): Boolean = firstPoolPaxDetail != null

    /** The passenger chosen before the page opened (HitchMatchDriverActivity.KEY_SELECTED_PAX). */
    val preSelectedPaxInfo: MatchDriverInfo? =
        intent?.getSerializableExtra(HitchMatchDriverActivity.KEY_SELECTED_PAX) as? MatchDriverInfo

    /** The list source the page was opened from, reported as drive_route_list_source. */
    var pageFrom: String = intent?.getStringExtra("key_page_source") ?: "3"

    var afterPoolSource: String = ""

    var isFromDropDownRefresh = false

    @set:JvmName("updateFromDropDownRefresh")
    var fromDropDownRefresh: Boolean by this::isFromDropDownRefresh

    var isShowDes = false

    /** Business types chosen in the order type filter and whether more than one kind is offered. */
    var selectTypeArray: IntArray = intArrayOf(1, 2)

    var multiOrderType = 0

    var timeOptionSelected = 1

    var orderTrusteeshipDetailConfig: OrderTrusteeshipDetailConfig? = null

    /** The highway fee filter of the page is checked. */
    var highwayFilterChecked = false

    private var touchX = 0f
    private var touchY = 0f

    val startAddr: HitchRouteAddr? get() = driverMatchOrderList?.startAddr

    val endAddr: HitchRouteAddr? get() = driverMatchOrderList?.endAddr

    /** Opened to modify the seats of an order that is pooled with a chosen passenger. */
    fun isModifyOrderCase(): Boolean = poolingFrom == 1

    fun isOpenMultiType(): Boolean = multiOrderType != 0

    fun isFromDriverMainTopSearchView(): Boolean =
        intent?.getBooleanExtra(HitchMatchDriverActivity.EXTRA_FROM_MAIN_TOP_SEARCH, false) ?: false

    fun sourceUbt(): String = poolingFrom.toString()

    fun getTimeOptionDefaultSelected(): String = context.getString(R.string.hitch_match_driver_date_time_default)

    /** The driver journey of the loaded list, handed to the list rows. */
    fun driverMatchInfo(): MatchDriverInfo = MatchDriverInfo(
        driverGuid = journeyId, journeyLineId = lineId, driverStartPos = startAddr, driverEndPos = endAddr,
        type = 0, sortType = sortType, sessionId = ubtSessionId, driverStartTime = startTime.orEmpty(),
        poolingFrom = poolingFrom, firstPoolPaxDetail = firstPoolPaxDetail
    )

    /** The last release point on the page, sent once with the next list request. */
    fun refreshTouchPoint(x: Float, y: Float) {
        touchX = x
        touchY = y
    }

    fun loadMatchOrders(isPullRefresh: Boolean) = getMatchPageData(isRefresh = isPullRefresh)

    /** Filters the list by the chosen destination; null shows all. */
    fun selectAddress(item: HitchDiscoveryItem?) {
        selectedAddressItem = item
        getMatchPageData(isRefresh = true)
    }

    fun selectOrderType(typeArray: IntArray) {
        selectTypeArray = typeArray
        getMatchPageData(isRefresh = true)
    }

    /** Takes the journey of a new intent (onNewIntent). */
    fun setData(newIntent: Intent?) {
        newIntent?.getStringExtra(HitchMatchDriverActivity.KEY_JOURNEY_DRIVER_GUID)?.let { journeyId = it }
        newIntent?.getStringExtra(HitchMatchDriverActivity.KEY_JOURNEY_LINE_ID)?.let { lineId = it }
    }

    /** Cancels this driver journey and closes the page. */
    fun cancelOrder() {
        coroutine.launch {
            if (HitchDriverRepo.driverCancelOrder(journeyId, status = 10).isSuccess) {
                (context as? Activity)?.finish()
            }
        }
    }

    /** Whether the loaded journey is a temporary one. */
    fun tempJourney(): Boolean = driverMatchOrderList?.sourceType == DriverMatchOrderList.SOURCE_TYPE_TEMP_JOURNEY

    /**
     * The list fetch of the page's retry loop and of its package refresh ([limit] rows from the
     * first page): [callback] runs when the fetch fails.
     */
    fun getMatchPageData2(
        isLoadMore: Boolean = false, isRefresh: Boolean = false, limit: Int = 10, priceFeeType: Int = 0,
        isPackageRefresh: Boolean = false, callback: (() -> Unit)? = null
    ) = getMatchPageData(isLoadMore, isRefresh, retryCallback = callback, pageSize = limit)

    /** The driver journey of the last package list, handed to the package pooling page. */
    var packageDriverInfo: PackageDriverInfo? = null

    /** Loads the package orders that fit this journey and shows them; a failed load keeps the old ones. */
    fun getPackageOrderList() {
        if (journeyId.isEmpty()) return
        coroutine.launch {
            val response = HitchDriverRepo.getPackageOrderByDriverOrder(journeyId, ubtSessionId, this@HitchMatchDriverPresenterImpl)
            if (response.isSuccess) {
                packageDriverInfo = response.data?.driver
                view.showPackageOrders(response.data?.packages)
            }
        }
    }

    /** UBT values of a package order card at [index] (0-based) of the package list. */
    fun packageOrderClickEvent(index: Int, info: PackageOrderInfo): HashMap<String, String> {
        val passengers = info.passengers
        return hashMapOf(
            "pageSessionId" to ubtSessionId,
            "driv_journey_guid" to journeyId,
            "rank" to (index + 1).toString(),
            "driverProPoolFarePrice" to (passengers?.sumOf { it.driverProPoolFarePrice?.takeIf { p -> p > 0 } ?: 0 } ?: 0).toString(),
            "driverPlanStartTime" to (packageDriverInfo?.startTime ?: ""),
            "hitchRate" to (info.hitchPercent ?: 0.0).toString(),
            "package_order_num" to (passengers?.size ?: 0).toString(),
            "package_id" to (info.packageId ?: "")
        )
    }

    /** The journey's share offer: its card in the list and the page that sharing sends. */
    private var findEntity: FindEntity? = null

    /** Loads the share offer of the journey and puts its card into the first page of [listSize] rows. */
    private fun loadShareCard(listSize: Int) {
        coroutine.launch {
            val data = HitchCommonRepo.getFindData(journeyId, 1, listSize).data ?: return@launch
            findEntity = data
            val card = data.driverFindPax?.cardDetail
            if (!data.grayHide && card != null && card.index in 0..view.getDataList().size) view.showShareCard(card)
        }
    }

    /** Shares the journey's share page to WeChat: [shareType] 1 a chat, 2 Moments. */
    fun clickOrderShare(shareType: Int) {
        val detail = findEntity?.driverFindPax ?: return
        val shareInfo = ShareInfo().apply {
            this.shareType = shareType
            title = detail.weChatShareText
            desc = ""
            shareUrl = detail.sharePageUrl
            imageUrl = detail.weChatShareImg
            content = title + ";" + desc + shareUrl
            miniProgramUserName = ""
            miniProgramPath = detail.miniProgramPath
            miniProgramType = if (HitchComponent.getEnvironment() == "") 0 else 2
        }
        ShareCoreHandler(context, shareInfo).share(shareType, ShareCoreHandler.CONTENT_WEB_PAGE)
    }

    /** Whether the rows show the street of a destination in place of its distance. */
    fun showRegionDescribe(): Boolean = preSelectedPaxInfo?.showRegionDescribe == true

    /** Loads the hitch grey (A/B) results that the page's filters read. */
    fun getGrayResult() = HitchABTestManager.getABTestConfig(context)

    /** Opens the detail of the clicked passenger order for this driver journey. */
    fun clickConfirmItem(orderInfo: DriverMatchOrderInfo, position: Int) {
        HitchOrderDetailDriverActivity.startDetail(context, orderInfo.journeyId.orEmpty(), journeyId)
    }

    /** Opens the detail of a recommended passenger order, to invite that passenger to this journey. */
    fun invitePassenger(recommendInfo: DriverMatchRecommendOrderInfo, position: Int) {
        HitchOrderDetailDriverActivity.startDetail(context, recommendInfo.orderId, journeyId)
    }

    /** The empty list's "check more": drops the destination filter and loads the list again. */
    fun initCheckMore() {
        selectedAddressItem = null
        getMatchPageData(isRefresh = true, isFromClick = true)
    }

    /**
     * For a temporary journey ([fromPublish]: opened right after publishing one) loads its auto
     * take-order and trusteeship detail and shows the page's auto take-order entry from it.
     */
    fun getTemporaryInfo(fromPublish: Boolean) {
        if (journeyId.isEmpty() || !(fromPublish || tempJourney())) return
        coroutine.launch {
            val result = HitchDriverRepo.getOrderTrusteeshipDetail(
                journeyId, HitchRouteAddr.toRouteAddress(startAddr), HitchRouteAddr.toRouteAddress(endAddr),
                this@HitchMatchDriverPresenterImpl
            )
            if (!result.isSuccess) return@launch
            orderTrusteeshipDetailConfig = result.data
            prePassiveReceive = HitchDriverRepo.prePassiveReceive(startAddr?.cityCode.orEmpty(), journeyId).data
            view.showAutoTakeButton(true, getAutoOrderState() == OrderTrusteeshipDetailConfig.TYPE_USER_DATA)
        }
    }

    /**
     * -1 while no auto take-order detail is loaded (the entry offers republishing instead), else
     * the detail's type: 1 the driver's own trusteeship, 0 the auto take-order offer.
     */
    private var prePassiveReceive: PrePassiveReceiveResponse? = null

    /** The auto take-order offer of the journey's city (its warning bubble), loaded with the trusteeship detail. */
    fun getPrePassiveReceive(): PrePassiveReceiveResponse? = prePassiveReceive

    fun getAutoOrderState(): Int = orderTrusteeshipDetailConfig?.let { it.type ?: 0 } ?: -1

    /**
     * Back on a temporary journey asks whether to cancel it (cancelOrder); any other journey
     * just closes the page.
     */
    fun showTemporaryDialog() {
        val activity = context as? FragmentActivity ?: return
        if (!tempJourney()) {
            activity.finish()
            return
        }
        HitchConfirmDialog(
            context.getString(R.string.hitch_match_temporary_cancel_title), "",
            context.getString(R.string.hitch_match_temporary_cancel_leave),
            context.getString(R.string.hitch_match_temporary_cancel_confirm),
            { activity.finish() }, { cancelOrder() }
        ).show(activity.supportFragmentManager)
    }

    /** Opens publishing again with this journey's route and seats, and closes the match page. */
    fun reCreateOrder() {
        val route = HitchRoute().apply {
            startAddress = HitchRouteAddr.toRouteAddress(driverMatchOrderList?.startAddr)
            endAddress = HitchRouteAddr.toRouteAddress(driverMatchOrderList?.endAddr)
            startTimeStamp = driverMatchOrderList?.startTime ?: ""
            passengerCount = driverMatchOrderList?.passengerNumber ?: 0
        }
        val activity = context as? Activity ?: return
        HitchPublishDriverActivity.start(activity, route, true, journeyId)
        activity.finish()
    }

    /** A modified order (101) or a newly chosen route (103) reloads the list from the first page. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && (requestCode == 101 || requestCode == 103)) {
            getMatchPageData(isRefresh = true)
        }
    }

    override fun getMatchPageData(
        isLoadMore: Boolean,
        isRefresh: Boolean,
        isFromClick: Boolean,
        retryCallback: (() -> Unit)?,
        pageSize: Int,
        scene: Int,
        specialRequestV1: Boolean
    ) {
        val page = if (isLoadMore) index + 1 else 1
        if (!isLoadMore && !isRefresh) {
            view.showLoading()
        }
        coroutine.launch {
            val response = HitchDriverRepo.getDriverMatchOrderList(
                ubtSessionId, page, pageSize,
                sortMethod = sortType,
                driverJourneyGuid = journeyId,
                driverLineId = lineId.ifEmpty { null },
                callback = this@HitchMatchDriverPresenterImpl,
                orderTypeList = selectTypeArray,
                clickX = touchX.toString(),
                clickY = touchY.toString(),
                bearHighwayFeeType = if (highwayFilterChecked) 1 else 0
            )
            touchX = 0f
            touchY = 0f
            view.hideLoading()
            view.finishRefresh()
            val data = response.data
            if (!response.isSuccess || data == null) {
                retryCallback?.invoke()
                return@launch
            }
            index = page
            driverMatchOrderList = data
            startTime = data.startTime
            passengerNumber = data.passengerNumber
            if (data.journeyLineId.isNotEmpty()) {
                lineId = data.journeyLineId
            }
            val entities = ArrayList<HitchMatchDriverEntity>()
            data.list?.forEach { entities.add(HitchMatchDriverEntity(type = HitchMatchDriverEntity.ITEM_TYPE_ORDER, orderInfo = it)) }
            if (!isLoadMore && entities.isEmpty()) {
                view.clearMatchList()
                view.showEmptyView(false)
            } else {
                view.hideEmptyView()
                view.showMatchList(entities, isLoadMore)
                if (!isLoadMore) loadShareCard(entities.size)
            }
            if (!data.hasNext) {
                view.noMoreData()
            }
        }
    }

    /**
     * Opens auto take-order for this journey with the dialog's condition. Code 10000 asks for face
     * authentication first; the listener retries here once it passes.
     */
    fun openAutoTakeOrder(
        condition: AutoReceiveCondition,
        dialog: AutoTakeOrderDialog,
        callback: AutoTakeOrderDialog.LoadingStatusCallback
    ) {
        callback.callback(1)
        coroutine.launch {
            val result = HitchDriverRepo.openAutoReceiveRequest(
                condition.hitchRate,
                condition.seatCount,
                condition.acceptTime,
                journeyId,
                "0",
                lineId,
                condition.weeks,
                condition.phoneNotice,
                condition.acceptStartTime,
                condition.acceptEndTime,
                callback = this@HitchMatchDriverPresenterImpl,
                acceptBearHighWayFee = condition.acceptBearHighWayFee
            )
            if (result.isSuccess) {
                changeStatusSuccess(dialog, callback, true)
            } else if (result.code == 10000) {
                HitchFaceAuthManager.startFaceAuth(context, result.msg,
                    OpenAutoTakeOrderAuthListener(callback, this@HitchMatchDriverPresenterImpl, condition, dialog))
            } else {
                onFailed(result.code, result.msg.orEmpty())
                callback.callback(-1)
            }
        }
    }

    fun modifyAutoTakeOrder(
        condition: AutoReceiveCondition,
        autoType: String,
        dialog: AutoTakeOrderDialog,
        callback: AutoTakeOrderDialog.LoadingStatusCallback
    ) {
        callback.callback(1)
        coroutine.launch { modifyAutoTakeOrderRequest(condition, autoType, dialog, callback) }
    }

    fun openOrderTrusteeship(
        condition: OrderTrusteeshipCondition,
        dialog: OrderTrusteeshipDialog,
        callback: OrderTrusteeshipDialog.LoadingStatusCallback
    ) {
        coroutine.launch { openOrderTrusteeshipRequest(callback, condition, dialog) }
    }

    fun modifyOrderTrusteeship(
        condition: OrderTrusteeshipCondition,
        dialog: OrderTrusteeshipDialog,
        callback: OrderTrusteeshipDialog.LoadingStatusCallback
    ) {
        coroutine.launch { modifyOrderTrusteeshipRequest(callback, condition, dialog) }
    }

    fun closeOrderTrusteeship(dialog: OrderTrusteeshipDialog, callback: OrderTrusteeshipDialog.LoadingStatusCallback) {
        coroutine.launch { closeOrderTrusteeshipRequest(callback, dialog) }
    }

    /**
     * Reports success to the dialog, shows the new auto take-order state (open type 1) on the
     * page and closes the dialog a second later.
     */
    fun changeStatusSuccess(dialog: AutoTakeOrderDialog, callback: AutoTakeOrderDialog.LoadingStatusCallback, isOpen: Boolean) {
        callback.callback(2)
        view.updateOpenState(1, isOpen)
        coroutine.launch {
            delay(1000)
            dialog.dismiss()
        }
    }

    /**
     * Same as changeStatusSuccess for the trusteeship dialog (open type 2).
     */
    fun changeOrderTrusteeshipStatusSuccess(
        dialog: OrderTrusteeshipDialog,
        callback: OrderTrusteeshipDialog.LoadingStatusCallback,
        isOpen: Boolean
    ) {
        callback.callback(2)
        view.updateOpenState(2, isOpen)
        coroutine.launch {
            delay(1000)
            dialog.dismiss()
        }
    }

    /** Saves this journey's route as a common route of the given source type. */
    fun quickAddCommonAddr(sourceType: Int) {
        view.showLoading()
        coroutine.launch { quickAddCommonAddrRequest(sourceType, driverMatchInfo()) }
    }

    /** The driver's start and end lie in one city (by city code). */
    fun discoverInCity(): Boolean = startAddr?.cityCode == endAddr?.cityCode

    /** Reports that the earliest-time sort entry was shown. */
    fun uploadEarliestUtb() {
        HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_DRIVER_TMP_JOURNET_EARLIEST)
    }

    /** Raises a complaint with the chosen reason against the passenger order. */
    fun confirmComplain(tag: ComplainTagInfo, driverMatchOrderInfo: DriverMatchOrderInfo) {
        coroutine.launch { confirmComplainRequest(tag, driverMatchOrderInfo) }
    }

    /**
     * Opens the auto take-order dialog for this journey (cross-city when start and end cities
     * differ); confirming opens (2) or modifies (3) auto take-order.
     */
    fun showAutoTakingOrderDialog() {
        val activity = context as? FragmentActivity ?: return
        AutoTakeOrderDialog.newInstance(2, !discoverInCity())
            .setOnConfirmClickListener(object : AutoTakeOrderDialog.OnConfirmClickListener {
                override fun onConfirmClick(autoReceiveCondition: AutoReceiveCondition, dialogFragment: AutoTakeOrderDialog, statusCallback: AutoTakeOrderDialog.LoadingStatusCallback) {
                    when (autoReceiveCondition.function) {
                        2 -> openAutoTakeOrder(autoReceiveCondition, dialogFragment, statusCallback)
                        3 -> modifyAutoTakeOrder(autoReceiveCondition, "0", dialogFragment, statusCallback)
                    }
                }
            }).show(activity.supportFragmentManager)
    }

    /** The WeChat notice state last fetched; null once notices are followed and active. */
    private var wechatNoticeItem: WechatNoticeItem? = null
    private var userClosedWeChatNotice = false

    /** A closed notice stays closed for this journey while the app runs. */
    fun setMUserCloseWeChatNotice(close: Boolean) {
        userClosedWeChatNotice = close
        if (close && journeyId.isNotEmpty()) recordClosedJourney(journeyId)
    }

    fun isCanWeChatNoticeBottom(): Boolean =
        !userClosedWeChatNotice && !closedJourneyMap().containsKey(journeyId) && wechatNoticeItem != null

    /** Fetches the driver's WeChat notice state and shows or hides the notice from it. */
    fun syncWeChatNoticeStatus() {
        coroutine.launch {
            val result = HitchCommonRepo.getWeChatNoticeStatus(WechatNoticeStatusRequest().apply { type = 2 })
            val item = result.data
            if (!result.isSuccess || item == null) return@launch
            wechatNoticeItem = if (item.followStatus && item.activeStatus) null else item
            view.showWechatNotice(wechatNoticeItem)
        }
    }

    /**
     * Not following yet: opens the WeChat mini program to follow, then syncs the state once the
     * page is back. Following but inactive: switches the notices on.
     */
    fun handlerWeChatNotice() {
        val item = wechatNoticeItem ?: return
        if (!item.followStatus) {
            if (!isWeChatInstalled(context)) {
                view.showMessage(context.getString(R.string.hitch_wechat_not_install))
                return
            }
            val activity = context as? FragmentActivity ?: return
            HelloRouter.getService(IWXService::class.java)?.launchMiniProgram(
                activity, item.miniProgramId, item.getMiniProgramPath(4, ImManager.getImUserId(), 2, 13),
                if (HitchComponent.getEnvironmentTag() == "pro") 0 else 2
            )
            coroutine.launch { delayedWeChatNoticeSync(activity) }
        } else {
            coroutine.launch {
                val updateResult = HitchCommonRepo.updateWeChatNoticeStatus(UpdateWechatNoticeStatusRequest().apply {
                    type = 2
                    activeStatus = 1
                })
                if (updateResult.isSuccess) {
                    view.showMessage(context.getString(R.string.hitch_wechat_open_success))
                    syncWeChatNoticeStatus()
                }
            }
        }
    }

    companion object {
        /**
         * Journeys whose WeChat notice the driver closed, kept for the app's lifetime so that the
         * notice stays closed when the page is opened again. Values are unused.
         */
        private val closedJourneys = HashMap<String, String>()

        @JvmStatic
        fun closedJourneyMap(): HashMap<String, String> = closedJourneys

        @JvmStatic
        fun recordClosedJourney(journeyGuid: String) {
            closedJourneys[journeyGuid] = ""
        }
    }
}
