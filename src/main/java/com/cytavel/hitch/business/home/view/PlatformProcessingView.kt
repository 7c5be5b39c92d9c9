package com.cytavel.hitch.business.home.view

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.cytavel.adapter.compose.BaseBannerViews
import com.cytavel.adapter.compose.constant.HomeViewStyleEnum
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.home.presenter.PlatformProcessingPresenter
import com.cytavel.hitch.business.home.presenter.PlatformProcessingPresenterImpl
import com.cytavel.hitch.business.main.passenger.model.entity.PassengerProcessingInfo
import com.cytavel.hitch.business.match.HitchMatchPaxManager
import com.cytavel.hitch.business.order.details.passenger.HitchOrderDetailPassengerActivityHelper
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.hitch.utils.toJson
import com.cytavel.hitchplatform.utils.getFormattedString
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.utils.setCityAddress
import com.cytavel.map.navigator.utils.showOrHideView
import com.cytavel.middle.securitycenter.audiorecord.SCAudioManager
import com.cytavel.middle.securitycenter.entity.AudioIntent
import com.cytavel.middle.securitycenter.net.SCRepo
import com.cytavel.middle.securitycenter.net.result.GetRecordStatusResult
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.express.services.IExpressService

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import kotlin.math.min

class PlatformProcessingView : BaseBannerViews(), PlatformProcessingPresenter.View {

    /**
     * The presenter is built on first access, which happens no earlier than the first lifecycle or
     * refresh call.
     */
    private val presenter by lazy {
        PlatformProcessingPresenterImpl(context, this)
    }

    /**
     * Each lifecycle hook runs the base class first and then forwards the event to the presenter.
     */
    override fun onCreate() {
        super.onCreate()
        presenter.onCreate()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    override fun onPause() {
        super.onPause()
        presenter.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy()
    }

    /**
     * Acts on the first order in status 50 only. The break stops later status-50 orders from
     * scheduling a second recording.
     */
    private fun checkAudioRecord(serverList: MutableList<PassengerProcessingInfo>) {
        if (serverList.isEmpty()) {
            return
        }

        val ctx = context ?: return
        for (info in serverList) {
            Logger.debug("xxxx,orderStatus is ${info.status}")
            if (info.status == 50) {
                // The status query runs 2000 ms after the list is shown. It is posted to the main
                // looper and then moved to the IO dispatcher for the network call.
                Handler(Looper.getMainLooper()).postDelayed({
                    try {
                        GlobalScope.launch(Dispatchers.IO) {
                            val response: HiResponse<GetRecordStatusResult> =
                                SCRepo.loadQueryRecordStatus()
                            val recordResult = response.data
                            if (recordResult != null) {
                                val authStatus = recordResult.soundAuthStatus
                                val soundStatus = recordResult.soundConfigStatus
                                // Recording starts only when both the auth flag and the config
                                // flag come back as "1". A null response body or any other value
                                // does nothing.
                                if (authStatus == "1"
                                    && soundStatus == "1"
                                ) {
                                    // The permission dialog is suppressed here, so recording opens
                                    // without prompting from this path.
                                    AudioIntent(
                                        info.orderGuid,
                                        null,
                                        info.status,
                                        1,
                                        "1006"
                                    ).apply { showRecordPermissionDialog = false }
                                        .let { SCAudioManager.openRecord(ctx, it) }
                                }

                            }
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }, 2000)
                break
            }
        }
    }

    private val homeList = ArrayList<View>()

    /**
     * Returns the live backing list, so callers see every later add and removal made by
     * showProcessList.
     */
    override fun getViewList(): List<View> {
        return homeList
    }

    override fun refresh() {
        presenter.refresh()
    }

    /**
     * A status 10 order opens sender matching and any other status opens express order detail. If
     * the router has no express service, the click does nothing.
     */
    private fun enterExpress(item: PassengerProcessingInfo) {
        if (item.status == 10) {
            val expressService: IExpressService? = HelloRouter.getService(IExpressService::class.java)
            expressService?.startExpressSenderMatch(item.orderGuid)
        } else {
            val expressService: IExpressService? = HelloRouter.getService(IExpressService::class.java)
            expressService?.startExpressOrderDetail(item.orderGuid, "4")
        }
    }

    /**
     * Both analytics events fire before navigation, including for orders that then open the match
     * page.
     */
    private fun enterHitch(context: Context, item: PassengerProcessingInfo) {
        // 首页-待处理行程子卡片

        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_PLATFORM_HOME_PENDING_JOURNEY_ITEM, "role" to "0", "pax_journey_guid" to item.orderGuid)
        HitchUbt.onEvent(context, HitchClickUbtLogValues.CLICK_HOME_PAX_PROCESSING_ORDER,
            "additionType" to "订单信息",
            "additionValue" to hashMapOf<String, String>().apply {
                put("order_id", item.orderGuid)
                put("order_status", item.status.toString())
            }.toJson())

        // Status 10 opens the passenger match page from a coroutine. Every other status opens the
        // order detail page with the source code 207.
        if (item.status == 10) { //待接单
            CoroutineSupport().launch {
                HitchMatchPaxManager.openPassengerMatch(context, item.orderGuid, journeyType = item.journeyType)
            }
        } else { //订单详情
            HitchOrderDetailPassengerActivityHelper.open(
                context, item.orderGuid, item.status, 207
            )
        }
    }

    /**
     * Returns an empty string for any journey type or status not listed, which leaves the state
     * label blank.
     */
    private fun getOrderStateText(
        context: Context,
        item: PassengerProcessingInfo
    ): String {
        return when (item.journeyType) {
            2 -> {
                when (item.status) {
                    10 -> context.getString(
                        R.string.hitch_format_platform_orders,
                        context.getString(R.string.express),
                        context.getString(R.string.hitch_looking_for_driver)

                    )
                    30 -> context.getString(
                        R.string.hitch_format_platform_orders,
                        context.getString(R.string.express),
                        context.getString(R.string.hitch_passenger_wait_driver)

                    )
                    40 -> context.getString(
                        R.string.hitch_format_platform_orders,
                        context.getString(R.string.express),
                        context.getString(R.string.hitch_passenger_driver_arrived)

                    )
                    50 -> context.getString(
                        R.string.hitch_format_platform_orders,
                        context.getString(R.string.express),
                        "正在送件"
                    )
                    // Express statuses 55 and 60 share one label.
                    55, 60 -> context.getString(
                        R.string.hitch_format_platform_orders,
                        context.getString(R.string.express),
                        "车主到达收件点"
                    )
                    20 -> context.getString(
                        R.string.hitch_format_platform_orders,
                        context.getString(R.string.express),
                        "订单待支付"
                    )
                    -1 -> context.getString(
                        R.string.hitch_format_platform_orders,
                        context.getString(R.string.express),
                        context.getString(R.string.hitch_order_has_cancel)
                    )
                    else -> ""
                }
            }
            1, 3 -> {
                when (item.status) {
                    10 -> context.getString(
                        R.string.hitch_format_platform_orders,
                        context.getString(R.string.hitch),
                        context.getString(R.string.hitch_looking_for_driver)

                    )
                    30 -> context.getString(
                        R.string.hitch_format_platform_orders,
                        context.getString(R.string.hitch),
                        context.getString(R.string.hitch_passenger_wait_driver)

                    )
                    40 -> context.getString(
                        R.string.hitch_format_platform_orders,
                        context.getString(R.string.hitch),
                        context.getString(R.string.hitch_passenger_driver_arrived)

                    )
                    50 -> context.getString(
                        R.string.hitch_format_platform_orders,
                        context.getString(R.string.hitch),
                        context.getString(R.string.hitch_order_progress)
                    )
                    // Finished hitch orders show a state only when post-payment is flagged as 1.
                    60 -> if (item.hasPostPay == 1) {
                        context.getString(
                            R.string.hitch_format_platform_orders,
                            context.getString(R.string.hitch),
                            context.getString(R.string.hitch_passenger_finish_not_pay)
                        )
                    } else {
                        ""
                    }
                    20 -> context.getString(
                        R.string.hitch_format_platform_orders,
                        context.getString(R.string.hitch),
                        context.getString(R.string.hitch_passenger_wait_pay)
                    )
                    -1 -> context.getString(
                        R.string.hitch_format_platform_orders,
                        context.getString(R.string.hitch),
                        context.getString(R.string.hitch_order_has_cancel)
                    )
                    else -> ""
                }
            }
            else -> ""
        }
    }

    /**
     * Every call resets every dynamic field and the click listener, because showProcessList reuses
     * a card for whatever order now sits at its index.
     */
    private fun setViewData(view: View, item: PassengerProcessingInfo) {
        // Requires the view's context to be an Activity. Each address gets at most half the screen
        // width minus 80 dp. Example: a 1080 px screen at density 3 gives 540 - 240 = 300 px.
        val screenWidth = DeviceUtil.getSW(context as Activity) / 2 - dpToPxInt(80)
        // Instant-pickup express shows a fixed label until status 50, then shows the on-board
        // time.
        if (item.journeyType == 2 && item.instantType == 4) { //立即取件
            view.findViewById<TextView>(R.id.tvDate).text =
                if (item.status < 50) "立即取件" else HitchDateUtils.formatTimeOfDayLabel(item.onBoardTime.toString())
        } else {
            val isUnmatched = item.status == 10
            // A time window is shown only for unmatched orders whose start and end bounds are both
            // present and positive. A null bound counts as 0 and falls back to planStartTime.
            view.findViewById<TextView>(R.id.tvDate).text = if (isUnmatched &&
                (item.startPlanStartTime ?: 0) > 0 &&
                (item.endPlanStartTime ?: 0) > 0
            ) {
                HitchDateUtils.formatTimeRange(item.startPlanStartTime ?: 0, item.endPlanStartTime ?: 0)
            } else {
                HitchDateUtils.formatTimeOfDayLabel(item.planStartTime)
            }
        }

        // Express orders show the pay prompt only at status 20 and the tip only at status 40.
        // Every branch sets both views, so a reused card never keeps a stale state.
        if (item.journeyType == 2) {
            when (item.status) {
                20 -> {
                    view.findViewById<View>(R.id.expressPay).makeVisible()
                    view.findViewById<View>(R.id.expressTips).makeGone()
                }
                10 -> {
                    view.findViewById<View>(R.id.expressPay).makeGone()
                    view.findViewById<View>(R.id.expressTips).makeGone()
                }
                30 -> {
                    view.findViewById<View>(R.id.expressPay).makeGone()
                    view.findViewById<View>(R.id.expressTips).makeGone()
                }
                40 -> {
                    view.findViewById<View>(R.id.expressPay).makeGone()
                    view.findViewById<View>(R.id.expressTips).makeVisible()
                }
                50 -> {
                    view.findViewById<View>(R.id.expressPay).makeGone()
                    view.findViewById<View>(R.id.expressTips).makeGone()
                }
                60 -> {
                    view.findViewById<View>(R.id.expressPay).makeGone()
                    view.findViewById<View>(R.id.expressTips).makeGone()
                }
                else -> {
                    view.findViewById<View>(R.id.expressPay).makeGone()
                    view.findViewById<View>(R.id.expressTips).makeGone()
                }
            }
        } else {
            view.findViewById<View>(R.id.expressPay).makeGone()
            view.findViewById<View>(R.id.expressTips).makeGone()
        }
        // Compares city codes. When both positions are null, or both codes are null, the trip
        // counts as same-city.
        val isCity =
            item.startPosition?.cityCode != item.endPosition?.cityCode
        view.findViewById<TextView>(R.id.tvStartAddress).setCityAddress(
            isCity,
            item.startPosition?.cityName,
            item.startPosition?.shortAddr
        )
        view.findViewById<TextView>(R.id.tvEndAddress).setCityAddress(
            isCity,
            item.endPosition?.cityName,
            item.endPosition?.shortAddr
        )

        // Clones the layout's current constraints so that only the two max widths change when the
        // set is re-applied.
        ConstraintSet().apply {
            clone(view.findViewById<View>(R.id.addressConstraint) as ConstraintLayout)
            constrainMaxWidth(view.findViewById<View>(R.id.tvStartAddress).id, screenWidth)
            constrainMaxWidth(view.findViewById<View>(R.id.tvEndAddress).id, screenWidth)
            applyTo(view.findViewById<View>(R.id.addressConstraint) as ConstraintLayout)
        }

        view.findViewById<TextView>(R.id.tvOrderState).text =
            getOrderStateText(view.context, item)
        // The penalty line is hidden whenever no blamed payment is needed, which clears any text
        // left from a previous order.
        if (item.needPayBlamed) {
            view.findViewById<TextView>(R.id.tvBlamedAmount)
                .makeVisible()
            view.findViewById<TextView>(R.id.tvBlamedAmount).text =
                view.getFormattedString(R.string.hitch_penalty_tips, item.blameAmount.formatMoney())
        } else {
            view.findViewById<TextView>(R.id.tvBlamedAmount).makeGone()
        }
        view.findViewById<ImageView>(R.id.ivRedPoint).showOrHideView(item.showRedPoint)
        // Journey types other than 1, 2 and 3 get a listener that does nothing.
        view.setOnClickListener {
            when (item.journeyType) {
                1, 3 -> {
                    enterHitch(view.context, item)
                } // 拼车类
                2 -> {
                    enterExpress(item)
                }
            }
        }
    }

    /**
     * Rebinds cards by index, so existing views are reused and only the surplus is inflated or
     * removed. Any exception while binding is swallowed, and the recording check below still runs
     * with the full server list.
     */
    override fun showProcessList(serverList: MutableList<PassengerProcessingInfo>) {
        try {
            if (serverList.isEmpty()) {
                if (homeList.isNotEmpty()) {
                    homeList.forEach {
                        notifyViewRemove(it)
                    }
                    homeList.clear()
                }
                return
            }

            if (homeList.isEmpty()) {
                for (info in serverList) {

                    // Without a context the order gets no card, so homeList can end up shorter
                    // than serverList.
                    val it = context ?: continue
                    val layoutId =
                        if (viewStyleType == HomeViewStyleEnum.HomepageStyle3_0) R.layout.hitch_view_platform_processing2 else R.layout.hitch_view_platform_processing
                    val view = LayoutInflater.from(it).inflate(
                        layoutId, parent, false
                    )
                    setViewData(view, info)
                    homeList.add(view)
                }

                if (homeList.isNotEmpty()) {
                    // The host is told to redraw only when at least one card exists, so an
                    // all-skipped list stays silent.
                    notifyViewChange()
                }
            } else {
                // Example: 3 cards on screen and 5 orders arrive. Cards 0 to 2 are rebound, and
                // cards for orders 3 and 4 are inflated and appended. With 5 cards and 2 orders,
                // cards 2 to 4 are removed.
                val curCount = homeList.size
                val newCount = serverList.size
                val count = min(curCount, newCount)
                if (count > 0) {
                    for (i in 0 until count) {
                        setViewData(homeList[i], serverList[i])
                    }
                }

                if (curCount < newCount) {
                    for (i in curCount until newCount) {

                        context?.let {
                            val layoutId =
                                if (viewStyleType == HomeViewStyleEnum.HomepageStyle3_0) R.layout.hitch_view_platform_processing2 else R.layout.hitch_view_platform_processing
                            val view = LayoutInflater.from(it).inflate(
                                layoutId, parent, false
                            )
                            setViewData(view, serverList[i])
                            homeList.add(view)
                        }
                    }
                }

                if (curCount > newCount && newCount < curCount) {
                    // remove from the end so the remaining indices stay valid
                    for (i in curCount - 1 downTo newCount) {
                        notifyViewRemove(homeList[i])
                        homeList.remove(homeList[i])
                    }
                }

                if (homeList.isNotEmpty()) {
                    notifyViewChange()
                }
            }
        } catch (ignore: Exception) {
        }

        checkAudioRecord(serverList)
    }
}
