package com.cytavel.hitch.business.main.driver.presenter

import android.content.Context
import android.text.format.DateUtils
import androidx.lifecycle.MutableLiveData
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.phone.PhoneVerification
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.base.presenter.HitchBaseMapPresenterImpl
import com.cytavel.hitch.business.main.driver.auth.vm.HitchDriverAuthSuccessOrderInProgressVM
import com.cytavel.hitch.business.main.driver.v2.viewmodel.HitchDriverFilterViewModel
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.driver.HitchDriverHomPageGridRequest
import com.cytavel.hitch.business.model.match.model.api.RequestType2Param
import com.cytavel.hitch.business.model.match.model.api.RequestType3Param
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.model.model.entity.HitchDriverTabConfigInfo
import com.cytavel.hitch.business.model.model.entity.HitchExpressionOptimizeConfig
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitchplatform.utils.HitchTimer
import com.cytavel.library.platform.grid.helper.CornerMarkManager
import com.cytavel.mapcommon.lbs.PlatformCityMonitor
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.router.HelloRouter
import com.cytavel.user.service.services.localcity.ILocalCityInfoService
import com.cytavel.user.service.services.localcity.model.LocalCityInfo
import com.cytavel.vehicle.configdata.model.entity.MainConfigInfo
import java.util.LinkedList
import java.util.Queue
import java.util.UUID
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@FlowPreview
class HitchDriverSuccessPresenterImplV2(
    context: Context,
    val view: HitchDriverSuccessPresenterNewV2.View,
    private val vm: HitchDriverAuthSuccessOrderInProgressVM,
    private val filterVm: HitchDriverFilterViewModel
) : HitchBaseMapPresenterImpl(context, view), HitchDriverSuccessPresenterNewV2 {

    companion object

    private var refreshJob: Job? = null
    private var gridJob: Job? = null
    private var clickJob: Job? = null
    private var loadJob: Job? = null
    private var cancelJob: Job? = null
    private var autoPublishJob: Job? = null
    private var pendingCheckDeferred: Deferred<Boolean>? = null

    private var phoneVerifyStarted = false
    private var expressionOptimizeConfig: HitchExpressionOptimizeConfig? = null
    private var driverTabConfigInfo: HitchDriverTabConfigInfo? = null
    private var noLocationErrorText: String? = null
    private var autoPublishPending = false
    private var autoJumpStarted = false
    private var cityPaxPending = false
    private var isOrderVisible = false
    private var publishState: Int = 0
    private var startTime: Long = 0L
    private var pendingFilterKey: String? = null
    private var currentLng: Float = 0f
    private var currentLat: Float = 0f
    private var locationCheckDisabled = false
    private var isType2Request = false
    private var isRefreshing = false
    private var matchCount: Int = 0
    private var neaPaxCount: Int = 0
    private var currentPage: Int? = null
    private var requestType2Param: RequestType2Param? = null
    private var requestType3Param: RequestType3Param? = null
    private var matchDriverInfo: MatchDriverInfo? = null
    private var lastLength = 0
    private var isFirstPageLoaded = false
    private var currentTabIndex: Int = 0
    private var selectedIndex: Int = 0
    private var startAddress: HitchRouteAddress? = null
    private var cityMonitor: PlatformCityMonitor? = null
    private var endAddress: HitchRouteAddress? = null
    private var localCityInfo: LocalCityInfo? = null
    private var startAddress2: HitchRouteAddress? = null
    private var currentCityCode2: String? = null
    private var cachedIndex: Int? = null
    private var clickRank: Int? = null
    private var isOrderLoaded = false
    private var isFilterChanged = false

    val routeAddressLiveData = MutableLiveData<HitchRouteAddress?>()
    private var routeAddressList: List<HitchRouteAddr> = emptyList()
    private var auditStatus = -1
    /**
     * The timer runs for 5 × 60,000 = 300,000 ms and calls refreshRecommendStartTime when it
     * finishes.
     */
    private val recommendStartTimeTimer: HitchTimer = HitchTimer(5 * DateUtils.MINUTE_IN_MILLIS, onFinish = {
        refreshRecommendStartTime()
    })
    private var isLoginChecked = true
    private var listType: Int = 2
    var mainConfigInfo: MainConfigInfo? = MainConfigMgr.getMainConfigInfo(context)

    /**
     * The lazy value is created without locking, so it must only be touched from one thread.
     */
    private val oneKeyPublishCardFatigueManager: HitchOneKeyFatigueManager by lazy(LazyThreadSafetyMode.NONE) {
        HitchOneKeyFatigueManager()
    }
    private val poiPageStarter by lazy {
        HitchPoiPageStarterForDriverMatch(context)
    }
    private val mPhoneVerification: PhoneVerification by lazy {
        PhoneVerification(context)
    }
    private var currentCityCode = ""
    private var currentAdCode = ""
    private val cacheTag = "HitchDriverAuthSuccessFragmentV2"
    private var cityMode: Int = -1
    private var autoPublishDone = true
    /**
     * This is read from preferences once, when the presenter is built. It falls back to 0 if the
     * key was never written.
     */
    private var matchState: Int =
        HitchSPConfig.getSpHandle(getContext())
            .getInt(HitchSPConfig.matchStateKey, 0)
    private var tabType: Int = 2
    private var minCardCount: Int = 1
    private var index: Int = 1
    private var pageParams: HashMap<String, Any?> = hashMapOf()
    private var nextPageIndex = 1
    private var defaultSortType = "0"
    private var tabInitPending = true
    private var extraParams = hashMapOf<String, Any?>()
    private val inCityOrderQueue: Queue<DriverMatchOrderInfo> = LinkedList()
    private val crossCityOrderQueue: Queue<DriverMatchOrderInfo> = LinkedList()
    private val routeTabOrderQueue: Queue<DriverMatchOrderInfo> = LinkedList()
    /**
     * The UUID is made on first use and then stays the same for the whole life of this presenter
     * instance.
     */
    private val curGuid: String by lazy { UUID.randomUUID().toString() }
    private var businessType: String = "1"
    private var sourceType: String = "6"
    private var pageType: String = "3"
    private var addressRestored = true
    private var isLoginChecked2 = true
    private val mCacheOrderItemExposeMap by lazy { hashMapOf<String, Boolean>() }
    private var pageSize: Int = 10
    private var requestPageIndex: Int = 1

    /**
     * Kotlin runs initializers in declaration order. Properties declared below this block, such as
     * requestId, still hold their default values while initObservers runs.
     */
    init {
        initObservers()
    }

    private var requestId = ""

    fun getCityTabType(): Int = tabType

    /**
     * Request state is reset before the list loads, so paging starts again from the first request.
     */
    fun refreshAll(loadProcessingOrder: Boolean) {
        resetRequestState()
        loadOrderList()
        // With multitasking on, the processing-order area is cleared by passing null instead of
        // being queried.
        if (HitchSp.getHitchConfig().driverHomeMultiTasking) {
            view.updateProcessingOrderList(null)
        } else {
            queryProcessingOrder()
        }
    }

    fun getTabIndex(): Int = currentTabIndex

    override fun loadGridData() {
        // If coroutine is null, no request is made and the grid is not updated.
        coroutine?.launch {
            val request = HitchDriverHomPageGridRequest()
            // A missing user guid or id is sent as an empty string instead of null.
            request.userGuid = DBAccessor.getInstance().getUserDBAccessor().userGuid ?: ""
            request.userNewId = DBAccessor.getInstance().getUserDBAccessor().userNewId ?: ""
            val localCityInfo = HelloRouter.getService(ILocalCityInfoService::class.java)
                ?.getLocalCityInfo(context)
            // Without local city info, both the city code and the ad code are sent empty.
            request.cityCode = localCityInfo?.cityCode ?: ""
            request.adCode = localCityInfo?.adCode ?: ""
            val data = HitchDriverRepo.queryHomePageGridData(request).data
            CornerMarkManager.initCache(context)
            // If the response has no data or no dslData, these extra keys are skipped.
            // showGridData is still called, possibly with null.
            data?.dslData?.put(
                "cacheCornerGuidAndroid",
                SPHandle.getInstance(context, "Lego").getString("clicked_corner_mark", "")
            )
            data?.dslData?.put("launchId", HitchDriverGridLaunchIdProvider.launchId)
            view.showGridData(data)
        }
    }

}
