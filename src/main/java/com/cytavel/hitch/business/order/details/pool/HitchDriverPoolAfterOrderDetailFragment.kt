package com.cytavel.hitch.business.order.details.pool

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.call.HitchDriverOrderCall
import com.cytavel.hitch.business.model.cancel.model.entity.CancelOrderInfo
import com.cytavel.hitch.business.order.cancel.HitchCommonOrderCancelActivity
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.hitch.business.im.chat.HitchChatActivity
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.model.entity.HitchImDataEntity
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.model.entity.ImOrderMessage
import com.cytavel.hitch.business.order.details.base.HitchOrderDetailDriverFragment
import com.cytavel.hitch.business.order.details.pool.dialog.HitchDriverNavigationDialog
import com.cytavel.hitch.business.order.details.pool.view.HitchDriverOperationView
import com.cytavel.hitch.business.order.details.pool.view.HitchDriverPoolAfterCallBack
import com.cytavel.hitch.business.order.details.pool.view.HitchDriverPoolAfterView
import com.cytavel.hitch.business.order.details.pool.vm.HitchDriverOrderDetailVM
import com.cytavel.hitch.business.order.details.pool.vm.driverArriveDestFlow
import com.cytavel.hitch.business.order.details.pool.vm.driverArriveStartPlaceFlow
import com.cytavel.hitch.business.order.details.pool.vm.driverGoStartPlaceFlow
import com.cytavel.hitch.business.order.details.pool.vm.preCancelOrder
import com.cytavel.hitch.business.order.dialog.HitchAgentOrderCallDialog
import com.cytavel.hitch.business.order.dialog.HitchLocationTipDialog
import com.cytavel.hitch.business.order.navigation.HitchNavigationManager
import com.cytavel.hitch.business.order.evaluate.view.EvaluateDialog
import com.cytavel.hitch.business.order.evaluate.view.EvaluateType
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.business.userpage.UserPageStarter
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.business.main.common.config.HitchConfigCenter
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitch.utils.appendQueryParams
import com.cytavel.hitch.utils.appendUserParams
import com.cytavel.vehicle.aac.Resource
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/**
 * Order panel of the driver's pool (package) order page after pickup; the host activity holds
 * the map and shares [viewModel] with this fragment.
 */
@ExperimentalCoroutinesApi
class HitchDriverPoolAfterOrderDetailFragment : HitchOrderDetailDriverFragment(), HitchDriverPoolAfterCallBack {

    val viewModel: HitchDriverOrderDetailVM by lazy {
        ViewModelProviders.of(requireActivity())[HitchDriverOrderDetailVM::class.java]
    }

    private val orderCall: HitchDriverOrderCall by lazy { HitchDriverOrderCall(requireContext(), this, this) }

    /** Free amount granted to a passenger and not yet shown in a refreshed detail. */
    private var pendingAmount = 0

    override fun getContentViewId(): Int = R.layout.hitch_fragment_driver_pool_after_order_detail

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getOrderDetailView()?.setCallBack(this)
        viewModel.orderDetailLiveData.observe(viewLifecycleOwner) { detail ->
            detail ?: return@observe
            pendingAmount = 0
            getOrderDetailView()?.setData(detail)
        }
    }

    /** The panel binds the shared view model itself, so there is nothing to load on set*Data. */
    override fun loadData() {
        viewModel.orderDetailLiveData.value?.let { getOrderDetailView()?.setData(it) }
    }

    /** Every passenger of a pool order after pickup is already received. */
    override fun receiveOrder(addr: HitchRouteAddr?, planTime: String) {
    }

    fun getOrderDetailView(): HitchDriverPoolAfterView? = view?.findViewById(R.id.poolAfterView)

    private fun host(): IHitchDriverPoolAfterOrderDetail? = activity as? IHitchDriverPoolAfterOrderDetail

    private fun detail(): DriverOrderDetail? = viewModel.orderDetailLiveData.value

    fun getPanelHeight(): Int = getOrderDetailView()?.height ?: 0

    /** Leaving the full map shows the half-expanded panel again. */
    fun restoreFromFullMap() {
        getOrderDetailView()?.setBehaviorState(6)
    }

    fun onMapCollapsed() {
        getOrderDetailView()?.locate()
    }

    fun showToast(message: String?) {
        if (!message.isNullOrEmpty()) showMessage(message)
    }

    fun setPendingAmount(amount: Int) {
        pendingAmount = amount
    }

    fun buildTrackingParams(index: Int, guid: String): HashMap<String, String> =
        viewModel.buildUbtParams(detail()?.paxJourneys?.getOrNull(index)).apply {
            put("pax_journey_guid", guid)
            put("pax_index", index.toString())
        }

    /** Asks to turn location on first; with location on, the driver sets off to [pax]'s start. */
    fun checkLocationThenGoStart(pax: DriverPaxJourney?) {
        pax ?: return
        if (!checkLocationEnabled()) {
            HitchLocationTipDialog.Builder().apply {
                setRightAction(OpenLocationSettingsAction(this@HitchDriverPoolAfterOrderDetailFragment))
            }.build().show(childFragmentManager)
            return
        }
        goStartPlace(pax, false) {}
    }

    fun goStartPlace(pax: DriverPaxJourney, confirm: Boolean, successCallback: (Boolean) -> Unit) {
        val driverJourneyGuid = detail()?.driverJourneyGuid.orEmpty()
        lifecycleScope.launch {
            viewModel.driverGoStartPlaceFlow(driverJourneyGuid, pax.passengerJourneyGuid, confirm).collect {
                when (it) {
                    is Resource.Loading -> showLoading()
                    is Resource.Success -> {
                        hideLoading()
                        successCallback(true)
                    }
                    is Resource.Error -> {
                        hideLoading()
                        showToast(it.message)
                        successCallback(false)
                    }
                    else -> {}
                }
            }
        }
    }

    /** Reports arrival at [pax]'s start from the current location. */
    fun arriveStartPlace(pax: DriverPaxJourney, location: HitchRouteAddr) {
        val driverJourneyGuid = detail()?.driverJourneyGuid.orEmpty()
        lifecycleScope.launch {
            viewModel.driverArriveStartPlaceFlow(driverJourneyGuid, pax.passengerJourneyGuid, location).collect {
                when (it) {
                    is Resource.Loading -> showLoading()
                    is Resource.Error -> {
                        hideLoading()
                        showToast(it.message)
                    }
                    else -> hideLoading()
                }
            }
        }
    }

    fun arriveStartPlace(pax: DriverPaxJourney) {
        showLoading()
        lifecycleScope.launch { ArriveStartPlaceCheck(this@HitchDriverPoolAfterOrderDetailFragment, pax).run() }
    }

    /** Checks the distance to [pax]'s destination, then reports arrival. */
    fun checkArriveDest(pax: DriverPaxJourney?, success: () -> Unit, fail: () -> Unit) {
        showLoading()
        lifecycleScope.launch { ArriveDestPlaceCheck(pax, this@HitchDriverPoolAfterOrderDetailFragment, success, fail).run() }
    }

    /**
     * Reports arrival at [pax]'s destination; a missing journey fails. With
     * [mustCallArriveDestAfterSuccess] the detail is reloaded after the arrival succeeds.
     */
    fun handleJourneyCallbacks(
        pax: DriverPaxJourney?,
        success: () -> Unit,
        fail: (() -> Unit)?,
        mustCallArriveDestAfterSuccess: Boolean = false
    ) {
        if (pax == null) {
            hideLoading()
            fail?.invoke()
            return
        }
        val onSuccess = if (mustCallArriveDestAfterSuccess) {
            { success(); ArriveDestRefreshAction(this).invoke() }
        } else success
        arriveDestPlace(pax, onSuccess, fail)
    }

    fun arriveDestPlace(pax: DriverPaxJourney, success: () -> Unit, fail: (() -> Unit)?) {
        lifecycleScope.launch {
            viewModel.driverArriveDestFlow(pax.passengerJourneyGuid, null).collect {
                when (it) {
                    is Resource.Loading -> showLoading()
                    is Resource.Success -> {
                        hideLoading()
                        success()
                    }
                    is Resource.Error -> {
                        hideLoading()
                        showToast(it.message)
                        fail?.invoke()
                    }
                    else -> {}
                }
            }
        }
    }

    /** Asks the server whether [pax] may be cancelled, then opens the cancel page it names. */
    fun cancelOrder(pax: DriverPaxJourney) {
        lifecycleScope.launch {
            preCancelOrder(detail()?.driverJourneyGuid.orEmpty(), pax.passengerJourneyGuid).collect {
                when (it) {
                    is Resource.Loading -> showLoading()
                    is Resource.Success -> {
                        hideLoading()
                        CancelOrderResultAction(this@HitchDriverPoolAfterOrderDetailFragment, pax, it).invoke()
                    }
                    is Resource.Error -> {
                        hideLoading()
                        showToast(it.message)
                    }
                    else -> {}
                }
            }
        }
    }

    /** An H5 cancel flow wins when the server names one; otherwise the native cancel page opens. */
    fun handleCancelOrderResult(pax: DriverPaxJourney, cancelRouterUrl: String?) {
        val ctx = context ?: return
        if (!cancelRouterUrl.isNullOrEmpty()) {
            HitchWebStarter.startUrl(ctx, cancelRouterUrl)
        } else {
            val detail = detail()
            HitchCommonOrderCancelActivity.start(ctx, CancelOrderInfo(
                type = 2,
                driverJourneyGuid = detail?.driverJourneyGuid,
                passengerJourneyGuid = pax.passengerJourneyGuid,
                status = pax.orderStatus,
                maximumCancellations = detail?.maximumCancellations ?: 0,
                numberOfCancellations = detail?.numberOfCancellations ?: 0,
                ubtParams = viewModel.buildUbtParams(pax)
            ))
        }
    }

    /** An order past its time can no longer be called; the driver is sent to customer service. */
    fun handleOrderOutTime(pax: DriverPaxJourney) {
        showContactServiceStatic(pax)
    }

    fun sendImStatic(pax: DriverPaxJourney) {
        val ctx = context ?: return
        val entity = HitchImDataEntity().apply {
            targetUserId = pax.passengerId
            targetUserName = pax.name
            targetUserAvatarUrl = pax.avatar
            targetUserAvatarIndex = pax.avatarIndex
            orderId = pax.passengerJourneyGuid
            allowSendMsg = pax.allowSendMsg
            userRole = 2
            sourceType = 2
            isPreOrder = false
            journeyType = pax.journeyType
            driverOrderId = detail()?.driverJourneyGuid.orEmpty()
            imOrderMsg = ImOrderMessage(
                pax.planStartTime,
                HitchChatActivity.toImAddress(pax.startPosition),
                HitchChatActivity.toImAddress(pax.endPosition),
                pax.passengerJourneyGuid
            )
        }
        HitchChatActivity.start(ctx, entity)
    }

    fun callPassengerStatic(pax: DriverPaxJourney) {
        orderCall.callPassenger(detail(), pax)
    }

    fun showContactServiceStatic(pax: DriverPaxJourney) {
        orderCall.openCustomerService(detail(), pax)
    }

    fun invokeShowCallDialog(pax: DriverPaxJourney) {
        HitchAgentOrderCallDialog.newInstance(pax)
            .show(childFragmentManager)
    }

    // HitchDriverPoolAfterCallBack

    override fun ubtNavigation() {
        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_ORDER_PACKAGE_MAP, viewModel.buildUbtParams(null))
    }

    override fun ubtCall(paxJourney: DriverPaxJourney?) {
        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_ORDER_PACKAGE_CALL, viewModel.buildUbtParams(paxJourney))
    }

    override fun ubtMoreOperation(paxJourney: DriverPaxJourney?) {
        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_MORE_OPERATIONS_BUTTON, viewModel.buildUbtParams(paxJourney))
    }

    override fun ubtIm() {
        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_ORDER_PACKAGE_IM, viewModel.buildUbtParams(null))
    }

    override fun ubtSlide(slideResult: String?) {
        HitchUbt.trackClickHash(
            HitchClickUbtLogValues.CLICK_HITCH_ORDER_PACKAGE_SLIDE_UP,
            viewModel.buildUbtParams(null).apply { put("slide_result", slideResult.orEmpty()) }
        )
    }

    override fun call(paxJourney: DriverPaxJourney?) {
        val ctx = context ?: return
        lifecycleScope.launch { callPassengerJourney(paxJourney, ctx) }
    }

    override fun im(paxJourney: DriverPaxJourney?) {
        paxJourney?.let { sendImStatic(it) }
    }

    /** The driver picks the start or the end of the package; in-app navigation opens the map's navigation mode. */
    override fun navigation() {
        val ctx = context ?: return
        val detail = detail() ?: return
        val manager = HitchNavigationManager.create(ctx)
        val navigate = { isStart: Boolean ->
            manager.showPoolAfterDefaultNavigationDialog(isStart, detail.driverJourneyGuid, detail.packageId) {
                host()?.setMapMode()
            }
        }
        HitchDriverNavigationDialog.newInstance().apply {
            detail.startPosition?.let { setStartText(it.shortAddr.orEmpty(), it.longAddr.orEmpty()) }
            detail.endPosition?.let { setEndText(it.shortAddr.orEmpty(), it.longAddr.orEmpty()) }
            setClickStartCallback { navigate(true) }
            setClickEndCallback { navigate(false) }
        }.show(childFragmentManager)
    }

    /** The actions this page offers a passenger; an id it does not offer gives null. */
    override fun findOperationAction(operationActionId: Int): HitchDriverOperationView.Operation? {
        val ctx = context ?: return null
        return when (operationActionId) {
            HitchDriverOperationView.Operation.ID_DRIVER_OPERATION_CANCEL_ORDER -> operation(
                operationActionId, ctx.getString(R.string.hitch_pool_operation_cancel_order),
                R.drawable.hitch_icon_operation_view_cancel_order, R.drawable.hitch_icon_operation_dialog_cancel_order
            ) { pax -> pax?.let { cancelOrder(it) } }
            HitchDriverOperationView.Operation.ID_DRIVER_OPERATION_SECURITY_CENTER -> operation(
                operationActionId, ctx.getString(R.string.hitch_pool_operation_security_center),
                R.drawable.hitch_icon_operation_view_call_110, R.drawable.hitch_icon_operation_dialog_call_110
            ) { pax -> lifecycleScope.launch { SecurityCenterCoroutine(ctx, this@HitchDriverPoolAfterOrderDetailFragment, pax)() } }
            HitchDriverOperationView.Operation.ID_DRIVER_OPERATION_REMIND_CONFIRM -> operation(
                operationActionId, ctx.getString(R.string.hitch_pool_operation_remind_confirm),
                R.drawable.hitch_icon_operation_view_call, R.drawable.hitch_icon_operation_dialog_call
            ) { pax -> pax?.let { RemindConfirmCallback(this, it).invoke() } }
            HitchDriverOperationView.Operation.ID_DRIVER_OPERATION_ONLINE_SERVICE -> operation(
                operationActionId, ctx.getString(R.string.hitch_order_customer_service),
                R.drawable.hitch_icon_operation_view_online_service, R.drawable.hitch_icon_operation_dialog_online_service
            ) { pax -> pax?.let { showContactServiceStatic(it) } }
            else -> null
        }
    }

    private fun operation(
        id: Int, label: String, smallIcon: Int, bigIcon: Int, click: (DriverPaxJourney?) -> Unit
    ) = HitchDriverOperationView.Operation().apply {
        actionId = id
        text = label
        smallIconResId = smallIcon
        bigIconResId = bigIcon
        clickCallback = { _, pax -> click(pax) }
    }

    override fun resetUnReadNum(unreadNumView: TextView?, unreadCount: Long) {
        unreadNumView ?: return
        unreadNumView.visibility = if (unreadCount > 0) View.VISIBLE else View.GONE
        unreadNumView.text = if (unreadCount > 99) "99+" else unreadCount.toString()
    }

    override fun gotoEvaluate(paxJourney: DriverPaxJourney?, newEvaluate: Int) {
        val ctx = context ?: return
        val dialog = EvaluateDialog(2, EvaluateType.EDIT, ctx)
        dialog.show(newEvaluate) { type, score, tagsList, content ->
            lifecycleScope.launch { submitEvaluate(type, paxJourney, score, content, tagsList, dialog, ctx) }
        }
        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_ORDER_PACKAGE_EVALUATE, viewModel.buildUbtParams(paxJourney))
    }

    /** Shows the passenger's comment read-only; a journey without one shows nothing. */
    override fun readEvaluate(paxJourney: DriverPaxJourney?) {
        val ctx = context ?: return
        val comment = paxJourney?.comment ?: return
        val tips = ArrayList<String>()
        comment.commentTags?.forEach { tips.add(it.content) }
        EvaluateDialog(2, EvaluateType.READ, ctx).show(comment.commentScore ?: 0, tips)
    }

    override fun setBackIconRotation(rotation: Float) {
        view?.findViewById<View>(R.id.ivBack)?.rotation = rotation
    }

    override fun setConsoleAlpha(alpha: Float) {
        view?.findViewById<View>(R.id.seekBarConsole)?.alpha = alpha
    }

    override fun setTopTitle(alpha: Float) {
        view?.findViewById<View>(R.id.tvTitle)?.alpha = alpha
    }

    override fun setTopBg(isNeed: Boolean, alpha: Float) {
        view?.findViewById<View>(R.id.clTitle)?.alpha = if (isNeed) alpha else 0f
    }

    /** Opens the price detail page of [paxJourney] with the same parameters as the single-order page. */
    override fun checkExpenses(paxJourney: DriverPaxJourney?) {
        val ctx = context ?: return
        val priceInfo = paxJourney?.priceInfo
        // Pool status 4 selects the pool mileage price, any other the plain mileage price.
        val mileagePrice = if (paxJourney?.poolStatus == 4) priceInfo?.driverPoolMileagePrice else priceInfo?.driverMileagePrice
        val isPaxCrossCity = paxJourney?.startPosition?.cityCode != paxJourney?.endPosition?.cityCode
        val url = HitchH5Helper.getPriceDetailUrl("hitch-price-detail")
        val paramsMap = mutableListOf<Pair<String, String>>(
            "role" to "2",
            "distance" to (paxJourney?.distance ?: 0).toString(),
            "passengerJourneyGuid" to (paxJourney?.passengerJourneyGuid ?: ""),
            "driverJourneyGuid" to detail()?.driverJourneyGuid.orEmpty(),
            "poolStatus" to (paxJourney?.poolStatus ?: 0).toString(),
            "status" to (paxJourney?.orderStatus ?: 0).toString(),
            "peopleNum" to (paxJourney?.passengerCount ?: 0).toString(),
            "mileageNoLongDisPrice" to (mileagePrice ?: 0).toString(),
            "thanksFee" to (priceInfo?.thanksFee ?: 0).toString(),
            "discountFee" to (priceInfo?.driverDiscount ?: 0).toString(),
            "isAcceptPooling" to (paxJourney?.poolStatus ?: 0).toString(),
            "driverProPoolFarePrice" to (priceInfo?.driverProPoolFarePrice ?: 0).toString(),
            "driverProFarePrice" to (priceInfo?.driverProFarePrice ?: 0).toString(),
            "totalBounty" to (priceInfo?.totalBounty ?: 0).toString(),
            "bounty" to (priceInfo?.bounty ?: 0).toString(),
            "paxIsCrossCity" to (if (isPaxCrossCity) "1" else "0"),
            "ruleUrl" to java.net.URLEncoder.encode(priceInfo?.ruleUrl ?: "", "UTF-8"),
            "isComfortPool" to (if (paxJourney?.comfortType == 1) "1" else "0"),
            "freeCommissionPrice" to (priceInfo?.freeCommissionPrice ?: 0).toString()
        )
        HitchWebStarter.startPhUrl(ctx, url.appendUserParams().appendQueryParams(paramsMap), HitchConfigCenter.getOfflineUrls().contains(url))
        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_ORDER_PACKAGE_PRICE_DETAIL, viewModel.buildUbtParams(paxJourney))
    }

    override fun locate(bottomPadding: Int) {
        host()?.setMapPadding(0, bottomPadding, 0, 0)
        host()?.refreshMap()
    }

    /** Opens the passenger's user page as the driver sees it. */
    override fun driverUserPage(paxJourney: DriverPaxJourney?) {
        val ctx = context ?: return
        val pax = paxJourney ?: return
        UserPageStarter.create(ctx).setUserType(1).setUserId(pax.passengerId)
            .setOrderGuid(pax.passengerJourneyGuid).setSourceType(2).setJourneyType(pax.journeyType).openViewDetails()
    }

    /** Only the promise label (type 1) is logged. */
    override fun ubtExposeValueAdded(infoId: Int, infoGuid: String?) {
        if (infoId == 1) {
            val guid = infoGuid.orEmpty()
            HitchUbt.trackExposeHash(
                HitchExposeUbtLogValues.EXPOSE_HITCH_DRIV_PACKAGE_PROMISE_LABEL,
                buildTrackingParams(detail()?.paxJourneys?.indexOfFirst { it.passengerJourneyGuid == guid } ?: -1, guid)
            )
        }
    }

    override fun clickValueAddedDetail(infoId: Int, infoGuid: String?) {
        val activity = activity ?: return
        lifecycleScope.launch { ValueAddedDetailClick(infoId, activity, infoGuid.orEmpty(), this@HitchDriverPoolAfterOrderDetailFragment).run() }
    }
}
