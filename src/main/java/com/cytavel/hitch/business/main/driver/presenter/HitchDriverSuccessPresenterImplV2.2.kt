package com.cytavel.hitch.business.main.driver.presenter

import androidx.lifecycle.MutableLiveData
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.business.base.presenter.HitchBaseMapPresenterImpl
import com.cytavel.hitch.business.main.driver.v2.viewmodel.HitchDriverFilterViewModel
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.model.match.model.api.RequestType2Param
import com.cytavel.hitch.business.model.match.model.api.RequestType3Param
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchImageBanner
import com.cytavel.hitch.business.model.model.entity.HitchDriverTabConfigInfo
import com.cytavel.hitch.business.model.model.entity.HitchExpressionOptimizeConfig
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.platform.FreeCommissionData
import com.cytavel.hitch.business.model.platform.PlatformBffRequest
import com.cytavel.hitch.business.model.repo.PlatformRepo
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.library.lego.getInitializer
import com.cytavel.mapbundle.LocationManager
import com.cytavel.router.HelloRouter
import com.cytavel.vehicle.configdata.model.entity.MainConfigInfo
import com.cytavel.vehicle.permission.VehiclePermissionDelegate
import com.cytavel.vehicle.ui.drivervip.IHLPHDriverVip
import com.cytavel.vehicle.ui.drivervip.data.HLPHDriverVipBizType
import com.cytavel.vehicle.wrapper.JsonWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@FlowPreview
class HitchDriverSuccessPresenterImplV2 : HitchBaseMapPresenterImpl()
    , HitchDriverSuccessPresenterNewV2 {

    lateinit var view: HitchDriverSuccessPresenterNewV2.View
    lateinit var filterViewModel: HitchDriverFilterViewModel
    lateinit var routeAddressLiveData: MutableLiveData<HitchRouteAddress>
    lateinit var routeAddressList: MutableList<HitchRouteAddr>
    var auditStatus = 0
    var hasLoadedOrders = false

    companion object

    fun reloadOrders(loadProcessingOrder: Boolean) {
        context?.let {
            // A missing key reads as -1, so the dialog shows only when the stored value is exactly
            // 1. It is shown before the orders start loading.
            if (HitchSPConfig.getPreferences(it).getInt(HitchSPConfig.getPendingOrderDialogKey(), -1) == 1) {
                // 需要提醒
                showPendingOrderDialog()
            }
        }
        loadOrders(loadProcessingOrder)
    }

    fun requestOrdersByFilter(isFromClick: Boolean, needShowLoading: Boolean) {
        // Tab 3 only shows the loading view and sends no order request. Filter types other than 1
        // and 2 do nothing.
        if (currentTabIndex == 3) {
            view.showLoading()
        } else {
            when (filterViewModel.getFilterType()) {
                1 -> {
                    // The flag and parameter snapshot must be set before requestOrders, which runs
                    // with whatever values are stored at that moment.
                    isType2Request = true
                    requestType2Param = filterViewModel.getRequestType2Param()
                    requestOrders(2, isFromClick = isFromClick, currentLat = currentLat.toString(), currentLng = currentLng.toString(), showLoading = needShowLoading)
                }
                2 -> {
                    cityPaxPending = true
                    requestType3Param = filterViewModel.getRequestType3Param()
                    requestOrders(3, orderPageConfigEnable = true, showLoading = needShowLoading, isFromClick = isFromClick, currentLat = currentLat.toString(), currentLng = currentLng.toString())
                }
            }
        }
    }

    override fun loadMemberDialog() {
        // Nothing runs when coroutine is null.
        coroutine?.launch {
            val hlphDriverVip = HelloRouter.getService(IHLPHDriverVip::class.java)
            hlphDriverVip?.attemptShowVipExpireDialog(context, HLPHDriverVipBizType.HITCH)
        }
    }

    private var noLocationErrorText: String? = null

    /**
     * Only a non-null text is cached. A failed or null fetch is swallowed here and retried on the
     * next call.
     */
    suspend fun loadNoLocationErrorText(): String? {
        if (noLocationErrorText != null) {
            return noLocationErrorText
        }
        runCatching {
            noLocationErrorText = withContext(Dispatchers.IO) {
                fetchNoLocationErrorText()
            }
        }
        return noLocationErrorText
    }

    private var locationCheckDisabled = false

    // True only on the first page when there is no location fix yet but location permission is granted
    fun canUseLocation(pageIndex: Int): Boolean {
        return when {
            locationCheckDisabled -> false
            pageIndex != 1 -> false
            // A reading of exactly 0.0 on either axis counts as having no fix. The result is false
            // only when both coordinates are non-zero.
            LocationManager.getInstance().curLatLng.latitude != 0.0
                    && LocationManager.getInstance().curLatLng.longitude != 0.0 -> false

            else -> VehiclePermissionDelegate.hasLocationPermission(context)
        }
    }

    fun getFreeCommissionCardData() {
        // When logged out, the card is cleared without a network call.
        if (!isLogin()) {
            view.showCommission(null)
            return
        }
        coroutine?.launch {
            val cardListRequest = PlatformBffRequest("hitch_driver_home_free_commission_card")
            // If the common params are unavailable, the request keeps its defaults. Any missing
            // key is sent as an empty string.
            getInitializer()?.getCommonParams(context)?.let {
                cardListRequest.uid = it["uid"]?.toString() ?: ""
                cardListRequest.lat = it["lat"]?.toString() ?: ""
                cardListRequest.lng = it["lng"]?.toString() ?: ""
                cardListRequest.originCityCode = it["originCityCode"]?.toString() ?: ""
                cardListRequest.originAdCode = it["originAdCode"]?.toString() ?: ""
                cardListRequest.cityCode = it["cityCode"]?.toString() ?: ""
                cardListRequest.adCode = it["adCode"]?.toString() ?: ""
            }
            cardListRequest.params = hashMapOf("businessType" to 6)
            val cardListRes = PlatformRepo.getBffData(cardListRequest)
            if (cardListRes.isSuccess && cardListRes.data != null) {
                // componentData is converted by serializing it to JSON and parsing that into
                // FreeCommissionData. The view receives whatever this returns, including null.
                val ruleData = JsonWrapper.fromJsonOrNullSuspend(
                    JsonWrapper.toJsonOrNullSuspend(cardListRes.data?.componentData),
                    FreeCommissionData::class.java
                )
                view.showCommission(ruleData)
            } else {
                view.showCommission(null)
            }
        }
    }

    var expressionOptimizeConfig: HitchExpressionOptimizeConfig? = null
    var driverTabConfigInfo: HitchDriverTabConfigInfo? = null

    /**
     * Starts at 0f and is sent to requestOrders as a string.
     */
    private var currentLat = 0f
    private var currentLng = 0f

    private var isType2Request = false // 是否是type=2请求的出单
    private var cityPaxPending = false
    private var requestType2Param: RequestType2Param? = null // type 2 请求的参数
    private var requestType3Param: RequestType3Param? = null // type 3 请求的参数

    private var currentTabIndex = 0

    var mainConfigInfo: MainConfigInfo? = null

    var endAddress: HitchRouteAddress? = null

    var addressRestored = false

    private var cachedIndex: Int? = null
    private var clickRank: Int? = null

    fun trackDestinationRecommendClick(address: HitchRouteAddr) {
        val index = routeAddressList.indexOf(address)
        // The rank is 1-based, and 0 means the address is not in the list. Example: the third
        // entry gives rank 3.
        val clickRank = if (index >= 0) index + 1 else 0
        this.cachedIndex = address.recommendSource
        this.clickRank = clickRank
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_HITCH_DESTINATION_RECOMMEND,
            "destination_number" to routeAddressList.size.toString(),
            "his_destination_number" to routeAddressList.count { it.recommendSource == 1 }.toString(),
            "sf_destination_number" to routeAddressList.count { it.recommendSource == 2 }.toString(),
            "sx_destination_number" to routeAddressList.count { it.recommendSource == 3 }.toString(),
            "click_rank" to clickRank.toString(),
            "click_rank_type" to address.recommendSource.toString()
        )
    }

    /** 点击banner埋点 */
    override fun trackImageBannerClick(imageBanner: DriverMatchImageBanner) {
        val stringHashMap = hashMapOf("commendProduct" to (imageBanner.type ?: "").toString())
        // The same banner click is logged under a different event depending on whether the map is
        // visible.
        if (view.isMapVisible) {
            HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_DRIVER_SEEK_ORDER_PAID_PRODUCT_BANNER, stringHashMap)
        } else {
            HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_DRIVER_HOMEPAGE_ORDER_CONTENT_PAID_PRODUCT_BANNER, stringHashMap)
        }
    }

    /**
     * Inserts the match banner right after the last order with orderType 0. If no order has
     * orderType 0, nothing is inserted. If an item of type 20 is already present, nothing is
     * inserted either, so repeated calls never add a second banner. Example: orderType 0 at
     * indices 0, 1 and 4 gives an insert position of 5.
     */
    override fun handleOrderList(orderList: MutableList<HitchMatchDriverEntity>) {
        val indexOfConditionIsMatch = orderList.indexOfLast {
            it.orderInfo?.orderType == 0
        }
        // indexOfLast returns -1 when nothing matches, so this checks for "no orderType 0 order".
        if (indexOfConditionIsMatch + 1 == 0) return
        orderList.firstOrNull { it.type == 20 } ?: run {
            insertMatchBanner(orderList, indexOfConditionIsMatch + 1)
        }
    }
}
