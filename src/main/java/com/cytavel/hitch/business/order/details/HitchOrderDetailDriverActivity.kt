package com.cytavel.hitch.business.order.details

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hellobikeatlas.R
import com.cytavel.bundlelibrary.util.FragmentManagementUtil
import com.cytavel.hitch.business.base.HitchBaseActivity
import com.cytavel.hitch.business.model.details.model.entity.DriverAfterToPreRouteParams
import com.cytavel.hitch.business.model.details.model.api.POINT_TYPE_END
import com.cytavel.hitch.business.model.details.model.api.POINT_TYPE_START
import com.cytavel.hitch.business.model.details.model.api.RoutePathInfo
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.order.details.base.HitchOrderDetailDriverFragment
import com.cytavel.hitch.business.order.details.base.IHitchOrderDriverAfterDetail
import com.cytavel.hitch.business.order.details.base.IHitchOrderDriverDetail
import com.cytavel.hitch.business.model.details.model.api.RoutePathList
import com.cytavel.hitch.business.model.details.model.entity.DriverReceiveOrderInfo
import com.cytavel.hitch.business.model.details.model.entity.RecommendPoolOrder
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitchplatform.utils.setVisible
import android.widget.FrameLayout
import com.cytavel.hitch.utils.HitchBreakPromiseDialogUtils
import com.cytavel.maphitch.HitchDriverOrderDetailMapFragment
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat

/**
 * 司机行程详情页：按乘客/司机行程guid打开，地图在上，行程详情fragment（按页面类型从
 * DriverOrderDetailService取）在下。带匹配信息打开的走接单前详情页（/hitch_driver_pre_detail）。
 */
class HitchOrderDetailDriverActivity : HitchBaseActivity(), IHitchOrderDriverAfterDetail, IHitchOrderDriverDetail {

    companion object {
        const val KEY_PASSENGER_GUID = "key_passenger_guid"
        const val KEY_DRIVER_GUID = "key_driver_guid"
        const val KEY_PASSENGER_ORDER_ID = "key_passenger_order_id"
        const val KEY_DRIVER_ORDER_ID = "key_driver_order_id"
        const val KEY_FROM = "key_from"
        const val KEY_POOL_FROM = "key_pool_from"
        const val KEY_AFTER_FROM = "key_after_from"
        const val KEY_CHECK_PHONE = "key_check_phone"
        const val KEY_AFTER_TO_PRE_ROUTE_PARAMS = "key_after_to_pre_route_params"

        /** 行程详情页（接单后）；快车行程（journeyType 2）用页面类型3 */
        private const val PAGE_TYPE_DETAIL = DriverOrderDetailService.PAGE_TYPE_2

        /** Each read gives a new instance, since SimpleDateFormat is not thread-safe. */
        val mSimpleDateFormat: SimpleDateFormat get() = SimpleDateFormatProvider()

        fun getDateFormat(): SimpleDateFormat = mSimpleDateFormat

        fun getJourneyFragment(activity: HitchOrderDetailDriverActivity): HitchOrderDetailDriverFragment? =
            activity.journeyFragment

        fun startDetail(
            context: Context,
            passengerGuid: String,
            driverGuid: String,
            from: Int = 0,
            poolFrom: Int = 0,
            checkPhone: Boolean = false,
            trackingInfo: DriverAfterToPreRouteParams? = null,
            extras: Bundle? = null,
        ) {
            val intent = Intent(context, HitchOrderDetailDriverActivity::class.java).apply {
                extras?.let { putExtras(it) }
                putExtra(KEY_PASSENGER_GUID, passengerGuid)
                putExtra(KEY_DRIVER_GUID, driverGuid)
                putExtra(KEY_FROM, from)
                putExtra(KEY_POOL_FROM, poolFrom)
                putExtra(KEY_CHECK_PHONE, checkPhone)
                trackingInfo?.let { putExtra(KEY_AFTER_TO_PRE_ROUTE_PARAMS, it) }
                if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        /** 车主行程状态：20 起为已接单（接单后的状态） */
        private const val ORDER_STATUS_TAKEN = 20

        /**
         * 历史行程能否直接打开普通行程详情：已接单（状态≥20）的快车行程要走接单后入口（startByAfterFrom），
         * 其余（未接单、已取消、顺风车、拼单包车接单）都走普通详情。
         */
        fun isOrderAllowed(orderStatus: Int, packageTakeOrder: Boolean, isExpress: Boolean): Boolean =
            packageTakeOrder || !isExpress || orderStatus < ORDER_STATUS_TAKEN

        fun start(context: Context, passengerGuid: String, driverGuid: String, from: Int = 0) =
            startDetail(context, passengerGuid, driverGuid, from)

        fun startByPassengerGuid(context: Context, passengerGuid: String, driverGuid: String, from: Int = 0) =
            startDetail(context, passengerGuid, driverGuid, from)

        fun startByGuids(context: Context, passengerGuid: String, driverGuid: String, from: Int = 0) =
            startDetail(context, passengerGuid, driverGuid, from)

        fun startFromJourney(context: Context, passengerGuid: String, driverGuid: String) =
            startDetail(context, passengerGuid, driverGuid)

        /** Only the driver journey is known; the page shows that journey's first passenger. */
        fun startByDriverGuid(context: Context, driverGuid: String) = startDetail(context, "", driverGuid)

        fun startByAfterFrom(context: Context, passengerGuid: String, driverGuid: String, afterFrom: Int) {
            context.startActivity(Intent(context, HitchOrderDetailDriverActivity::class.java).apply {
                putExtra(KEY_PASSENGER_GUID, passengerGuid)
                putExtra(KEY_DRIVER_GUID, driverGuid)
                putExtra(KEY_AFTER_FROM, afterFrom)
                if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
        }

        /** 接单成功后打开行程详情，来源记为接单（201） */
        fun startFromReceiveOrder(context: Context, passengerGuid: String, driverGuid: String, matchInfo: MatchDriverInfo?) =
            startDetail(context, passengerGuid, driverGuid, 201)

        fun openDriverDetail(
            activity: AppCompatActivity,
            passengerGuid: String,
            driverGuid: String,
            from: Int,
            poolingFrom: Int,
            afterToPreRouteParams: DriverAfterToPreRouteParams? = null,
        ) = startDetail(activity, passengerGuid, driverGuid, from, poolingFrom, trackingInfo = afterToPreRouteParams)

        // 带匹配信息打开：先校验订单，再走接单前详情页；requestCode 即来源
        fun start(context: Context, matchInfo: MatchDriverInfo, isPublishMode: Boolean) {
            (context as? AppCompatActivity)?.lifecycleScope?.launch {
                startFromMatchDetail(context, matchInfo.type, matchInfo, isPublishMode, false)
            }
        }

        fun launch(activity: AppCompatActivity, matchInfo: MatchDriverInfo, source: Int) {
            activity.lifecycleScope.launch { startFromMatchDetail(activity, source, matchInfo, false, false) }
        }

        fun startWithRecommend(activity: AppCompatActivity, matchInfo: MatchDriverInfo) {
            activity.lifecycleScope.launch { startFromMatchDetail(activity, matchInfo.type, matchInfo, false, true) }
        }

        fun startForResultFromMatch(activity: AppCompatActivity, matchInfo: MatchDriverInfo, requestCode: Int) {
            activity.lifecycleScope.launch {
                startFromMatchDetailForResult(activity, requestCode, matchInfo, false, false)
            }
        }

        fun startFromActivity(activity: AppCompatActivity, matchInfo: MatchDriverInfo, requestCode: Int) =
            startForResultFromMatch(activity, matchInfo, requestCode)

        fun startFromFragment(fragment: Fragment, matchInfo: MatchDriverInfo, requestCode: Int, fromRouteTab: Boolean = false) {
            fragment.lifecycleScope.launch {
                startFromMatchDetailFromFragment(fragment, requestCode, matchInfo, fromRouteTab, false, false)
            }
        }

        fun startForResult(context: Fragment, matchInfo: MatchDriverInfo, requestCode: Int) =
            startFromFragment(context, matchInfo, requestCode)
    }

    var passengerGuid: String = ""
        private set
    var driverGuid: String = ""
        private set

    internal var journeyFragment: HitchOrderDetailDriverFragment? = null
        private set

    /** The driver order last loaded; the pool and route answers below read it. */
    private var orderDetail: DriverOrderDetail? = null

    internal val mapFragment: HitchDriverOrderDetailMapFragment by lazy { HitchDriverOrderDetailMapFragment() }

    /** Dialog types already shown per driver journey; each shows once for a journey. */
    private val shownDialogs = HashSet<String>()

    override fun getContentView(): Int = R.layout.hitch_activity_order_detail_driver

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportFragmentManager.beginTransaction().replace(R.id.flMapContainer, mapFragment).commitNowAllowingStateLoss()
        readGuids(intent)
        loadOrderDetail()
        // 一进来检查订单详情取消提示弹窗缓存（仅登录用户）
        lifecycleScope.launch {
            if (LoginStateChecker(this@HitchOrderDetailDriverActivity)()) CachedCancelDialogShower(this@HitchOrderDetailDriverActivity)()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        readGuids(intent)
        journeyFragment?.onReset()
        loadOrderDetail()
    }

    private fun readGuids(intent: Intent?) {
        passengerGuid = intent?.getStringExtra(KEY_PASSENGER_GUID) ?: intent?.getStringExtra(KEY_PASSENGER_ORDER_ID) ?: ""
        driverGuid = intent?.getStringExtra(KEY_DRIVER_GUID) ?: intent?.getStringExtra(KEY_DRIVER_ORDER_ID) ?: ""
    }

    /** 请求行程详情，再把它交给对应页面类型的详情fragment；onLoaded 收到新的详情 */
    fun loadOrderDetail(onLoaded: ((DriverOrderDetail) -> Unit)? = null) {
        showLoading()
        lifecycleScope.launch {
            val result = HitchDriverRepo.driverOrderDetail(driverGuid, passengerGuid)
            hideLoading()
            result.data?.takeIf { result.isSuccess }?.let {
                showOrderDetail(it)
                onLoaded?.invoke(it)
            }
        }
    }

    private fun showOrderDetail(detail: DriverOrderDetail) {
        orderDetail = detail
        val paxJourney = detail.paxJourneys.firstOrNull { it.passengerJourneyGuid == passengerGuid }
            ?: detail.paxJourneys.firstOrNull()
        val pageType = if (paxJourney?.journeyType == 2) DriverOrderDetailService.PAGE_TYPE_3 else PAGE_TYPE_DETAIL
        val fragmentClass = DriverOrderDetailService.getFragmentClass(pageType) ?: return
        journeyFragment = FragmentManagementUtil.switchFragment(
            this, supportFragmentManager, R.id.flFragmentContainer, fragmentClass,
            "${pageType}_${detail.driverJourneyGuid}", null, true
        ) as? HitchOrderDetailDriverFragment
        journeyFragment?.setData(detail, paxJourney, ArrayList(detail.paxJourneys))
    }

    override fun showBreakPromise(paxOrderGuid: String?, rushOrder: Int?) {
        lifecycleScope.launch {
            HitchBreakPromiseDialogUtils.showBreakPromiseRulesDialog(this@HitchOrderDetailDriverActivity, 2, paxOrderGuid, rushOrder)
        }
    }

    override fun showCurMap() {
        lifecycleScope.launch { mapFragment.mapDelegate.getVehicleMap().moveToHere() }
    }

    override fun showFirstPoolPax(poolPax: DriverPaxJourney) = selectPoolPax(poolPax)

    /** Shows the detail of another passenger of the same driver order. */
    override fun selectPoolPax(poolPax: DriverPaxJourney) {
        val detail = orderDetail ?: return
        passengerGuid = poolPax.passengerJourneyGuid
        showOrderDetail(detail)
    }

    override fun getPeerStatusList(): List<Int> = orderDetail?.paxJourneys?.map { it.orderStatus } ?: emptyList()

    /** Each guid in the sequence names its passenger's pick-up the first time and drop-off the second. */
    override fun getRoutePathInfos(): List<RoutePathInfo> {
        val detail = orderDetail ?: return emptyList()
        val picked = HashSet<String>()
        return detail.sequence.orEmpty().mapNotNull { guid ->
            val pax = detail.paxJourneys.firstOrNull { it.passengerJourneyGuid == guid } ?: return@mapNotNull null
            if (picked.add(guid)) RoutePathInfo(guid, pax.startPosition, POINT_TYPE_START) else RoutePathInfo(guid, pax.endPosition, POINT_TYPE_END)
        }
    }

    override fun reloadDetail() = loadOrderDetail()

    override fun exRefreshOrder(successBlock: ((DriverOrderDetail) -> Unit)?) = loadOrderDetail(successBlock)

    override fun exClickPoolPax(paxJourney: DriverPaxJourney?) {
        paxJourney?.let { selectPoolPax(it) }
    }

    /** The driver order this page shows is already taken: the receive-order and pooling switches belong to the pre-order page. */
    override fun setDriverOnline(online: Boolean) {}

    override fun selectPoolOrder(orderInfo: RecommendPoolOrder, block: (() -> Unit)?) {}

    /** Orders shown here are taken already: an express order is taken on the pooling page's pre-order view. */
    override fun exReceiveOrder(orderId: String) {}

    override fun onDistanceChanged(distance: Float, routePathCallback: () -> Unit) {}

    override fun setRouteVisible(visibility: Boolean) {}

    /** An order received for another driver journey opens that journey here. */
    override fun showReceiveOrderInfo(orderInfo: DriverReceiveOrderInfo) {
        driverGuid = orderInfo.driverJourneyGuid
        loadOrderDetail()
    }

    override fun showTip(tip: String?, type: Int?) {
        if (!tip.isNullOrEmpty()) showMessage(tip)
    }

    override fun showLoading5(show: Boolean) = if (show) showLoading() else hideLoading()

    override fun getStatusCodes(): List<Int> = getPeerStatusList()

    override fun getRoutePaths(): List<RoutePathInfo> = getRoutePathInfos()

    override fun getRoutePathList(): RoutePathList = RoutePathList().apply { addAll(getRoutePathInfos()) }

    override fun getExtraParams(): HashMap<String, String> =
        hashMapOf("driv_journey_guid" to driverGuid, "pax_journey_guid" to passengerGuid)

    /** The shadow over the page shows while a cancel is being confirmed; a tap on it runs block. */
    override fun confirmCancel(pool: Boolean, isPush: Int, block: () -> Unit) {
        findViewById<FrameLayout>(R.id.flShadow)?.let {
            it.setVisible(pool)
            it.setBackgroundColor(isPush)
            it.setOnClickListener { block() }
        }
    }

    /** The driver's current location, or null when the map has none. */
    override suspend fun getRouteAddr(): HitchRouteAddr? {
        val poi = mapFragment.fetchCurrentLocation(application) ?: return null
        return HitchRouteAddr(
            lon = poi.lon.toString(),
            lat = poi.lat.toString(),
            longAddr = poi.longAddr,
            shortAddr = poi.shortAddr,
            cityCode = poi.cityCode,
            cityName = poi.cityName,
            adCode = poi.adCode
        )
    }

    suspend fun isLoggedIn(): Boolean = !DBAccessor.getInstance().getUserAccessor().getUserId().isNullOrEmpty()

    /** A dialog type shows once per driver journey while this page lives: a true answer records it as shown. */
    fun canShowDialog(type: Int, driverJourneyGuid: String): Boolean = shownDialogs.add("${type}_$driverJourneyGuid")

    /** Dialogs show only while this page is in front. */
    fun isDialogEnabled(type: Int): Boolean = !isFinishing && lifecycle.currentState.isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED)

    /**
     * 自动接单停止：只处理本页的司机行程，记下该行程的挽留弹窗已处理并关闭卡片。
     */
    fun handleAutoReceiveStopped(driverJourneyGuid: String?, onClose: () -> Unit) {
        if (driverJourneyGuid.isNullOrEmpty() || driverJourneyGuid != driverGuid) return
        shownDialogs.add("6_$driverJourneyGuid")
        onClose()
    }
}
