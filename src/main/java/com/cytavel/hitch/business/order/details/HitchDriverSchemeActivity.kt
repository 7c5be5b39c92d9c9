/*
 * Handles a driver's deep-link entry. It reads the scheme type from the launching intent. It then
 * either forwards to an order detail or match page and finishes, or stays open to show a fallback
 * view with recommended passenger orders or a republish option. The invite scheme fetches the
 * pre-order detail, and handlePreJourneyDetail routes on the passenger order status; the match
 * scheme checks the driver order in loadDriverOrderDetail. showFallbackPage picks the journey-line
 * path (queryJourneyLine, then getMatchOrder(4)) or the temporary-order path (loadTemporaryOrder,
 * then getMatchOrder(1) or the republish state), and the show*State methods toggle the layout
 * sections. The id fields, errorType, oldViewShown and recommendCount are shared by these flows
 * and by the tracking calls, including the page-out event sent from onStop.
 */
package com.cytavel.hitch.business.order.details

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.efs.sdk.launch.LaunchManager
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.hitch.business.match.HitchMatchDriverActivity
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverOrderAdapter
import com.cytavel.hitch.business.model.details.model.api.PreOrderDetailRequest
import com.cytavel.hitch.business.model.details.model.api.QueryJourneyLineRequest
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.details.model.entity.PreJourneyDetail
import com.cytavel.hitch.business.model.match.model.api.RequestType1Param
import com.cytavel.hitch.business.model.match.model.api.RequestType4Param
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderList
import com.cytavel.hitch.business.model.model.entity.HitchRoute
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.order.details.newdriver.pre.HitchDriverPreOrderDetailActivity
import com.cytavel.hitch.business.publish.HitchPublishDriverActivity
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.utils.HitchItemDecoration
import com.cytavel.hitchplatform.utils.PlugInUtil
import com.cytavel.hitchplatform.utils.isVisible
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.umeng.pagesdk.PageManger
import kotlinx.android.synthetic.main.hitch_activity_driver_scheme.*
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import java.util.HashMap
import java.util.UUID

class HitchDriverSchemeActivity: BaseBackActivity() {

    override fun getContentView(): Int = R.layout.hitch_activity_driver_scheme
    /**
     * Holds the message of the last failed or rejected request, or null. The cancel and empty
     * states fall back to a string resource when it is null or empty, while showRecreateState
     * shows it as it is.
     */
    private var errorMessage: String? = null
    /**
     * Set by showFallbackPage once it is past the FROM_TYPE_23 early return. It switches
     * trackErrorPage and onStop to the variant that also reports recommendCount.
     */
    private var oldViewShown = false
    /**
     * Built fresh from each match list response. openMatchedOrder fills it with the tapped order,
     * so a tap before any list has loaded does nothing.
     */
    private var matchDriverInfo: MatchDriverInfo? = null
    /**
     * Cached by loadTemporaryOrder and read by isPlanStartPassed and rePublish; rePublish fetches
     * it again if it is still null.
     */
    private var driverOrderDetail: DriverOrderDetail? = null
    /**
     * Size of the whole recommend list before it is trimmed to five. Tracking reports it only
     * while svMatch is visible and sends "null" otherwise.
     */
    private var recommendCount = 0
    /**
     * Gates the full page-out event in onStop. showFallbackPage sets it together with
     * oldViewShown.
     */
    private var reportPageOut = false

    companion object {
        /**
         * SCHEME_TYPE_KEY selects the branch in init. Any value other than the two below leaves
         * init without starting a request, so the page keeps its initial layout.
         */
        const val SCHEME_TYPE_KEY = "scheme_type"
        const val MATCH_SCHEME_VALUE = "match_scheme"
        const val INVITE_SCHEME_VALUE = "invite_scheme"
        /**
         * Minutes added to the plan start time when the main config gives no cancel delay; see
         * isPlanStartPassed.
         */
        const val DEFAULT_CANCEL_DELAY_MINUTES = 45
        const val LINE_ID_KEY = "line_id"
        const val DRIVER_START_TIME_KEY = "driver_start_time"
        /**
         * Source types read from the "key_from" or "key_from_type" extra. toFromCode maps most of
         * them; FROM_TYPE_23 and FROM_TYPE_50 also change behaviour directly, and FROM_TYPE_61 and
         * FROM_TYPE_62 fall to the default code.
         */
        const val FROM_TYPE_60: Int = 60

        const val FROM_TYPE_62: Int = 62


        const val FROM_TYPE_10: Int = 10

        const val FROM_TYPE_11: Int = 11

        const val FROM_TYPE_12: Int = 12

        const val FROM_TYPE_13: Int = 13

        const val FROM_TYPE_14: Int = 14

        const val FROM_TYPE_15: Int = 15

        const val FROM_TYPE_16: Int = 16

        const val FROM_TYPE_17: Int = 17

        const val FROM_TYPE_18: Int = 18

        const val FROM_TYPE_19: Int = 19

        const val FROM_TYPE_20: Int = 20

        const val FROM_TYPE_21: Int = 21

        const val FROM_TYPE_22: Int = 22

        const val FROM_TYPE_23: Int = 23

        const val FROM_TYPE_50: Int = 50



        const val FROM_TYPE_61: Int = 61

    }

    /**
     * Filled from intent extras in init, and empty when an extra is missing. An empty
     * driverOrderId or lineId selects the other fallback path later on.
     */
    var passengerOrderId: String = ""
    var driverOrderId: String = ""
    var lineId: String = ""
    var schemeType: String = ""
    var hitchPercent: String = ""
    /**
     * Tracking source derived in updateSourceCode. Only the invite branch sets it, so it stays
     * empty for the match scheme.
     */
    private var sourceCode = ""
    /**
     * Set to "0" when the passenger order status is -1 and "1" when it is above 10; otherwise it
     * stays empty. An empty value suppresses trackErrorPageMore and the short page-out event in
     * onStop.
     */
    private var errorType = ""
    private var fromType: Int = FROM_TYPE_10
    private var imInviteMessageId: String = ""

    /**
     * Starts with an empty list. initViews attaches it to rvNew, and showRecommendList replaces
     * its data.
     */
    private val orderAdapter by lazy { HitchMatchDriverOrderAdapter(mutableListOf()) }

    // Maps the scheme source type to the "key_from" code of the order detail page
    private fun toFromCode(type: Int): Int {
        // Example: FROM_TYPE_11 gives 101, FROM_TYPE_10 gives 103 and FROM_TYPE_23 gives 212.
        // FROM_TYPE_50, FROM_TYPE_61, FROM_TYPE_62 and any unknown type give 10. updateSourceCode
        // depends on these codes, so changing one also changes the tracked source.
        return when (type) {
            FROM_TYPE_11 -> 101
            FROM_TYPE_12 -> 102
            FROM_TYPE_10 -> 103
            FROM_TYPE_14 -> 104
            FROM_TYPE_15 -> 105
            FROM_TYPE_13 -> 106
            FROM_TYPE_17 -> 107
            FROM_TYPE_18 -> 108
            FROM_TYPE_16 -> 109
            FROM_TYPE_20 -> 110
            FROM_TYPE_21 -> 111
            FROM_TYPE_19 -> 112
            FROM_TYPE_22 -> 113
            FROM_TYPE_60 -> 117
            FROM_TYPE_23 -> 212
            else -> 10
        }
    }

    override fun init() {
        super.init()
        // Runs before either request so the adapter and click listeners exist before a response
        // can fill the list.
        initViews()
        schemeType = intent.getStringExtra(SCHEME_TYPE_KEY) ?: ""
        when (schemeType) {
            // The invite scheme reads its ids into fields first, then passes the same values to
            // fetchPreOrderDetail; handlePreJourneyDetail reads the fields again later.
            INVITE_SCHEME_VALUE -> {
                passengerOrderId = intent.getStringExtra("key_passenger_order_id") ?: ""
                driverOrderId = intent.getStringExtra("key_driver_order_id") ?: ""
                hitchPercent = intent.getStringExtra("key_hitch_percent") ?: ""
                lineId = intent.getStringExtra(LINE_ID_KEY) ?: ""
                fromType = intent.getIntExtra("key_from", FROM_TYPE_10)
                imInviteMessageId = intent.getStringExtra("key_from_im_invite_message_id") ?: ""
                updateSourceCode(fromType)
                fetchPreOrderDetail(passengerOrderId, driverOrderId, lineId, fromType, imInviteMessageId)
            }

            MATCH_SCHEME_VALUE -> {
                // The match scheme reads the driver journey from a different extra and its source
                // from "key_from_type" instead of "key_from". It does not set sourceCode.
                driverOrderId = intent.getStringExtra("key_journey_driver_guid") ?: ""
                fromType = intent.getIntExtra("key_from_type", FROM_TYPE_10)
                loadDriverOrderDetail()
            }
        }
    }


    override fun isTintStatusBar(): Boolean = true


    /**
     * Sets errorType first, so any fallback path that follows tracks it. With a line id, a
     * status-10 order opens detail with key_line_id and anything else falls back. Without one, the
     * bundle carries key_driver_order_id instead, and other statuses still open detail when the
     * order is linked to this driver journey.
     */
    private fun handlePreJourneyDetail(detail: PreJourneyDetail, type: Int) {
        val passengerDetail = detail.passengerOrderDetail
        // Example: status -1 gives "0" and status 20 gives "1". Status 10 leaves errorType
        // unchanged, and so does a null detail, because its status counts as 0.
        if (passengerDetail?.orderStatus == -1) {
            errorType = "0"
        } else if ((passengerDetail?.orderStatus ?: 0) > 10) {
            errorType = "1"
        }
        if (lineId.isNotEmpty()) {
            when {
                // passenger order status 10: open the driver order detail page
                detail.passengerOrderDetail?.orderStatus == 10 -> {
                    val bundle = Bundle().apply {
                        putString("key_passenger_order_id", passengerOrderId)
                        putString("key_line_id", lineId)
                        putInt("key_from", toFromCode(type))
                        putString("key_hitch_percent", hitchPercent)
                        putString("key_from_im_invite_message_id", imInviteMessageId)
                    }
                    // The newer pre-order page is used only when the config flag is on and
                    // journeyType is 1; every other case opens HitchOrderDetailDriverActivity.
                    val detailDriverActivityClass =
                        if (HitchSp.getConfig().intoPreOrderDetailNewPage) {
                            if (detail.passengerOrderDetail?.journeyType == 1) {
                                HitchDriverPreOrderDetailActivity::class.java
                            } else {
                                HitchOrderDetailDriverActivity::class.java
                            }
                        } else {
                            HitchOrderDetailDriverActivity::class.java
                        }
                    val intent = Intent(this@HitchDriverSchemeActivity, detailDriverActivityClass).apply {
                        putExtras(bundle)
                    }
                    startActivity(intent)
                    finish()
                }

                else -> {
                    showFallbackPage()
                }
            }
        } else {
            when {
                // passenger order status 10: open the driver order detail page
                detail.passengerOrderDetail?.orderStatus == 10 -> {
                    val bundle = Bundle().apply {
                        putString("key_passenger_order_id", passengerOrderId)
                        putString("key_driver_order_id", driverOrderId)
                        putInt("key_from", toFromCode(type))
                        putString("key_hitch_percent", hitchPercent)
                        putString("key_from_im_invite_message_id", imInviteMessageId)
                    }
                    val detailDriverActivityClass =
                        if (HitchSp.getConfig().intoPreOrderDetailNewPage) {
                            if (detail.passengerOrderDetail?.journeyType == 1) {
                                HitchDriverPreOrderDetailActivity::class.java
                            } else {
                                HitchOrderDetailDriverActivity::class.java
                            }
                        } else {
                            HitchOrderDetailDriverActivity::class.java
                        }
                    val intent = Intent(this@HitchDriverSchemeActivity, detailDriverActivityClass).apply {
                        putExtras(bundle)
                    }
                    startActivity(intent)
                    finish()
                }
                else -> {
                    // the passenger order is still linked to this driver journey
                    val driverJourneyGuid = detail.passengerOrderDetail?.driverJourneyGuid
                    // Both guids must be non-empty and equal, so an empty driverOrderId never
                    // matches here.
                    if (detail.passengerOrderDetail?.driverJourneyGuid?.isNotEmpty() == true && driverJourneyGuid == driverOrderId) {
                        HitchOrderDetailDriverActivity.startByPassengerGuid(
                            this,
                            passengerOrderId,
                            driverOrderId
                        )
                        finish()
                    } else {
                        showFallbackPage()
                    }
                }
            }
        }
    }

    /**
     * Mutates the shared matchDriverInfo in place: it sets type 211 and the tapped index.
     * hitchPercent is overwritten only when the order's value is positive; otherwise the existing
     * value is kept. Nothing happens while matchDriverInfo is null.
     */
    private fun openMatchedOrder(orderInfo: DriverMatchOrderInfo, position: Int) {
        matchDriverInfo?.apply {
            matchOrder = orderInfo
            carPoolText = orderInfo.carPoolText
            type = 211
            index = position
            if (orderInfo.hitchPercent > 0) {
                hitchPercent = orderInfo.hitchPercent
            }
            HitchOrderDetailDriverActivity.startWithRecommend(this@HitchDriverSchemeActivity, this)
        }
    }

    private fun handleDriverMatchOrderList(orderList: DriverMatchOrderList) {
        // Each response replaces the previous info. Its type stays 0 until openMatchedOrder sets
        // it.
        matchDriverInfo = MatchDriverInfo(
            driverGuid = orderList.driverJourneyId,
            driverStartPos = orderList.startAddr,
            driverEndPos = orderList.endAddr,
            type = 0,
            freLineIndex = orderList.freLineIndex
        )
        // A null or empty list shows the empty state rather than the list.
        if (orderList.list.isNullOrEmpty()) {
            showEmptyState()
        } else {
            // journey type 2 -> item type 8, 3 -> item type 11, others -> item type 1
            val items = ArrayList<HitchMatchDriverEntity>()
            orderList.list?.forEach { order ->
                val entity = when (order.journeyType) {
                    2 -> {
                        HitchMatchDriverEntity(8, order)
                    }
                    3 ->{
                        HitchMatchDriverEntity(11, order)
                    }
                    else -> {
                        HitchMatchDriverEntity(1, order)
                    }
                }
                items.add(entity)
            }
            //refresh recommend list in ui
            showRecommendList(items)
        }
    }

    // Loads the pre-order detail of the invite
    private fun fetchPreOrderDetail(passengerGuid: String, driverGuid: String, lineId: String, type: Int, imMsgId: String) {
        // launchWhenResumed runs the request only while the page is resumed, unlike the other
        // requests, which use coroutine. The loading view is hidden only on the success and
        // API-failure branches.
        lifecycleScope.launchWhenResumed {
            showLoading()
            val response = HitchDriverRepo.getPreOrderDetail(
                PreOrderDetailRequest().apply {
                    driverJourneyGuid = driverGuid
                    passengerJourneyGuid = passengerGuid
                    journeyLineId = lineId
                    this.imMsgId = imMsgId
                }
            )
            if (response.isSuccess()) {
                hideLoading()
                // The result is used only if the scheme is still the invite scheme set in init.
                if (schemeType == INVITE_SCHEME_VALUE) {
                    handlePreJourneyDetail(response.data, type)
                }
            } else if (response.isApiFailed()) {
                hideLoading()
                errorMessage = response.msg
                showFallbackPage()
            }
        }
    }

    /**
     * showLoadingState hides the spinner and reveals the list. Example: 8 items set recommendCount
     * to 8, show llMore with one "more" exposure, display the first 5 through a subList view and
     * send 5 item exposures.
     */
    private fun showRecommendList(items: ArrayList<HitchMatchDriverEntity>) {
        showLoadingState()
        recommendCount = items.size
        if (items.size > 5) {
            llMore.makeVisible()
            val params = buildTrackParams()
            params["error_type"] = errorType
            HitchUbt.trackExposeHash(HitchExposeUbtLogValues.EXPOSE_EMPTY_PUSH_RECOMMEND_MORE, params)
        } else {
            llMore.makeGone()
        }
        val sublist = if (items.size > 5) items.subList(0, 5) else items
        orderAdapter.setNewData(sublist)
        sublist.forEach {
            // Entries without orderInfo are skipped for exposure tracking but remain in the
            // adapter.
            val orderInfo = it.orderInfo ?: return@forEach
            val params = buildTrackParams()
            params["recommend_pax_journey_guid_new"] = orderInfo.passengerGuid
            HitchUbt.trackExposeHash(HitchExposeUbtLogValues.EXPOSE_EMPTY_PUSH_RECOMMEND_MATCH_ITEM, params)
        }
    }

    /**
     * Type 1 sends the driver journey id and type 4 sends the line id; any other type sends
     * neither parameter. showCancelState runs first, so svMatch and its spinner show during the
     * request.
     */
    private fun getMatchOrder(type: Int) {
        showCancelState()
        var requestType1Param: RequestType1Param? = null
        var requestType4Param: RequestType4Param? = null
        when (type) {
            1 -> {
                requestType1Param = RequestType1Param(driverJourneyId = driverOrderId)
            }
            4 -> {
                requestType4Param = RequestType4Param(journeyLineId = lineId)
            }
        }
        coroutine.launch {
            // Each call uses a new uppercase UUID as the session id and asks for the first page of
            // 10 orders.
            val randomRequestId = UUID.randomUUID().toString().uppercase()
            val response = HitchDriverRepo.getDriverMatchOrderList(
                sessionId = randomRequestId,
                pageIndex = 1,
                pageSize = 10,
                requestSource = 1,
                requestType = type,
                requestType1Param = requestType1Param,
                requestType4Param = requestType4Param,
                driverLineId = lineId
            )
            val result = response.data
            if (response.isSuccess() && result != null) {
                handleDriverMatchOrderList(result)
            } else {
                // The throttle code additionally shows PlugInUtil's throttled message. Every
                // failure or null result ends in the recreate state.
                if (response.code == PlugInUtil.getCode()) {
                    PlugInUtil.showThrottled(this@HitchDriverSchemeActivity, response.msg)
                }
                showRecreateState()
            }
        }
    }

    private fun initViews() {
        // The safe call skips setup if rvNew is null, but the adapter click listener is still
        // registered.
        rvNew?.also {
            it.layoutManager = LinearLayoutManager(it.context, RecyclerView.VERTICAL, false)
            it.adapter = orderAdapter
            it.addItemDecoration(HitchItemDecoration(it.context, 6F))
        }

        orderAdapter.setOnItemClickListener { _, _, position ->
            when (orderAdapter.getItem(position)?.type) {
                // Types 1, 8 and 11 are the three built in handleDriverMatchOrderList, so every
                // listed order responds to taps.
                1, 8, 11 -> {
                    orderAdapter.getOrderInfo(position)?.let {
                        val params = buildTrackParams()
                        params["recommend_pax_journey_guid_new"] = it.passengerGuid
                        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_EMPTY_PUSH_RECOMMEND_MATCH_ITEM, params)
                        openMatchedOrder(it, position)
                    }
                }
            }
        }

        llMore.setOnClickListener {
            val params = buildTrackParams()
            params["error_type"] = errorType
            HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_EMPTY_PUSH_RECOMMEND_MORE, params)
            // With a line id this opens the line match page with type 4; otherwise it opens the
            // temporary match page with from 1. Either way this page finishes.
            if (hasLineId()) HitchMatchDriverActivity.startWithLine(this, lineId, 4) else {
                HitchMatchDriverActivity.startTempMatch(this, driverOrderId, from = 1)
            }
            finish()
        }
        tvRePublish.setOnClickListener { rePublish() }
    }


    /**
     * An order status of 10 or a response code of 805 both forward to the temporary match page.
     * From is 1 when the source is FROM_TYPE_50 and 10 otherwise. An empty driverOrderId goes
     * straight to the fallback.
     */
    private fun loadDriverOrderDetail() {
        if (driverOrderId.isNotEmpty()) {
            coroutine.launch {
                val response = HitchDriverRepo.driverOrderDetail(driverGuid = driverOrderId, passengerGuid = "")
                if (response.isSuccess()) {
                    val result = response.data
                    result?.let {
                        if (it.orderStatus == 10) {
                            HitchMatchDriverActivity.startTempMatch(
                                this@HitchDriverSchemeActivity,
                                driverOrderId,
                                from = if (fromType == FROM_TYPE_50) 1 else 10
                            )
                            finish()
                        } else {
                            // A successful response whose status is not 10 still copies its msg
                            // into errorMessage before the fallback.
                            errorMessage = response.msg
                            showFallbackPage()
                        }
                    }
                } else if (805 == response.code) {
                    HitchMatchDriverActivity.startTempMatch(
                        this@HitchDriverSchemeActivity,
                        driverOrderId,
                        from = if (fromType == FROM_TYPE_50) 1 else 10
                    )
                    finish()
                } else {
                    errorMessage = response.msg
                    showFallbackPage()
                }
            }
        } else {
            showFallbackPage()
        }
    }

    private fun showFallbackPage() {
        // FROM_TYPE_23 shows only the tips image and text, then returns without setting
        // oldViewShown or reportPageOut. As a result, tracking uses the short variant, and onStop
        // reports only when errorType is set.
        if (fromType == FROM_TYPE_23) {
            showOrderTips()
            trackErrorPage()
            return
        }
        oldViewShown = true
        reportPageOut = true
        llOld.makeGone()
        // The line path first checks that the line still exists: success loads match list type 4
        // and failure shows the empty state. trackErrorPage below runs right away, before either
        // async request returns, so the recommend count it sends reflects svMatch at that moment.
        if (hasLineId()) {
            coroutine.launch {
                val response = HitchDriverRepo.queryJourneyLine(QueryJourneyLineRequest().apply { journeyLineId = lineId })
                if (response.isSuccess()) {
                    getMatchOrder(4)
                } else {
                    showEmptyState()
                }
            }
        } else {
            loadTemporaryOrder()
        }
        trackErrorPage()
    }

    private fun showOrderTips() {
        // Falls back to the tips string resource when errorMessage is null or empty.
        tvMsg.text = if (TextUtils.isEmpty(errorMessage)) getString(R.string.hitch_scheme_order_tips) else errorMessage
        ivImage.makeVisible()
    }

    private fun hasLineId(): Boolean = lineId.isNotEmpty()

    /**
     * An empty id, a failed request or null data each end in the empty state. Otherwise the detail
     * is cached before isPlanStartPassed reads it.
     */
    private fun loadTemporaryOrder() {
        if (driverOrderId.isEmpty()) {
            showEmptyState()
            return
        }
        coroutine.launch {
            val response = HitchDriverRepo.driverOrderDetail(driverGuid = driverOrderId, passengerGuid = "")
            if (!response.isSuccess() || response.data == null) {
                showEmptyState()
                return@launch
            }
            driverOrderDetail = response.data
            val config = MainConfigMgr.getConfig(this@HitchDriverSchemeActivity)
            // Uses 45 minutes when the config or its cancelDelayMinutes is null.
            val cancelDelay = config?.cancelDelayMinutes ?: DEFAULT_CANCEL_DELAY_MINUTES
            val shouldShowRePublish = isPlanStartPassed(cancelDelay)
            if (shouldShowRePublish) {
                showRecreateState()
            } else {
                getMatchOrder(1)
            }
        }
    }

    /**
     * Shows the match section with its spinner and hides content and errors. showLoadingState
     * later swaps the spinner for llContent.
     */
    private fun showCancelState() {
        topBar.setTitle(getString(R.string.hitch_scheme_title))
        tvErrorMessage.text = if (errorMessage.isNullOrEmpty()) getString(R.string.hitch_scheme_order_cancel_tips) else errorMessage
        llOld.makeGone()
        llNewError.makeGone()
        llContent.makeGone()
        svMatch.makeVisible()
        llLoading.makeVisible()
    }

    private fun showLoadingState() {
        llLoading.makeGone()
        llContent.makeVisible()
    }

    /**
     * Differs from showRecreateState in three ways: it hides the republish button, falls back to a
     * string resource for the message, and sends no exposure event.
     */
    private fun showEmptyState() {
        topBar.setTitle(getString(R.string.hitch_scheme_title))
        tvEmptyMsg.text = if (errorMessage.isNullOrEmpty()) getString(R.string.hitch_scheme_order_cancel_tips) else errorMessage
        svMatch.makeGone()
        llNewError.makeVisible()
        tvRePublish.makeGone()
    }

    private fun showRecreateState() {
        topBar.setTitle(getString(R.string.hitch_scheme_title))
        // Unlike the other states, this assigns errorMessage directly, so a null message leaves
        // the text empty.
        tvEmptyMsg.text = errorMessage
        svMatch.makeGone()
        llNewError.makeVisible()
        tvRePublish.makeVisible()
        HitchUbt.trackExposeHash(HitchExposeUbtLogValues.EXPOSE_EMPTY_PUSH_RECOMMEND_RECREATE, buildTrackParams())
    }

    /**
     * Fetches the driver order detail when it has not been cached yet. If it is still missing, the
     * empty state replaces the publish step.
     */
    private fun rePublish() {
        coroutine.launch {
            if (driverOrderDetail == null && driverOrderId.isNotEmpty()) {
                val response = HitchDriverRepo.driverOrderDetail(driverGuid = driverOrderId, passengerGuid = "")
                if (response.isSuccess() && response.data != null) {
                    driverOrderDetail = response.data
                }
            }
            val detail = driverOrderDetail ?: run {
                showEmptyState()
                return@launch
            }
            // The new route copies the time, seat count and both positions from the old driver
            // order.
            val route = HitchRoute().apply {
                startTimeStamp = detail.planStartTime
                passengerCount = detail.seatCount
                startAddress = HitchRouteAddr.toRouteAddress(detail.startPosition)
                endAddress = HitchRouteAddr.toRouteAddress(detail.endPosition)
            }
            // The publish page opens on top of this page; this page is not finished.
            HitchPublishDriverActivity.start(
                this@HitchDriverSchemeActivity,
                route,
                true,
                orderId = detail.driverJourneyGuid,
                pubSource = "2"
            )
        }
        // Runs right after launching the coroutine, so the click is tracked on every tap, even
        // when the detail turns out to be missing.
        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_EMPTY_PUSH_RECOMMEND_RECREATE, buildTrackParams())
    }

    private fun buildTrackParams(): HashMap<String, String> {
        // Builds a new map on each call, so callers can add keys such as error_type without
        // affecting other events.
        return hashMapOf(
            "pax_journey_guid" to passengerOrderId,
            "driv_journey_guid" to driverOrderId,
            "driv_route_guid" to lineId
        )
    }

    /**
     * Sends the "more" click event as soon as the button is set up, before any tap.
     * runNoQuickClick guards the click against rapid repeats. The driver order path is tried
     * first, and the line path is used only when driverOrderId is empty.
     */
    private fun initFindMoreButton() {
        trackErrorPageMore()
        tvFindMoreOrder.also {
            it.makeVisible()
            it.setOnClickListener {
                runNoQuickClick {
                    val coroutineScope = coroutine
                    if (driverOrderId.isNotEmpty()) {
                        // open the match page if the driver order is still valid
                        coroutineScope.launch {
                            val response = HitchDriverRepo.driverOrderDetail(driverOrderId, "")
                            if (response.isSuccess()) {
                                response.data?.let { result ->
                                    if (result.orderStatus != 10) {
                                        toast(getString(R.string.hitch_scheme_order_delete))
                                    } else {
                                        HitchMatchDriverActivity.startTempMatch(
                                            this@HitchDriverSchemeActivity,
                                            driverOrderId,
                                            from = 1
                                        )
                                        finish()
                                    }
                                }
                            } else {
                                toast(getString(R.string.hitch_scheme_order_delete))
                            }
                        }
                    } else {
                        // open the match page of the journey line if it still exists
                        coroutineScope.launch {
                            val response = HitchDriverRepo.queryJourneyLine(
                                    QueryJourneyLineRequest().apply {
                                        journeyLineId = lineId
                                    })
                            if (response.isSuccess()) {
                                HitchMatchDriverActivity.startWithLine(this@HitchDriverSchemeActivity, lineId, 4)
                                finish()
                            } else {
                                toast(getString(R.string.hitch_scheme_order_delete))
                            }
                        }
                    }
                }
            }
        }
    }

    private fun trackErrorPageMore() {
        // Sent only once errorType has been set by handlePreJourneyDetail.
        if (errorType.isNotEmpty()) {
            HitchUbt.trackClick(
                HitchClickUbtLogValues.CLICK_DRIV_SCHEME_ERROR_PAGE_MORE,
                "pax_journey_guid" to passengerOrderId,
                "driv_journey_guid" to driverOrderId,
                "driv_route_guid" to lineId,
                "error_type" to errorType,
                "source" to sourceCode
            )
        }

    }

    private fun trackErrorPage() {
        // After a fallback, the event adds recommend_pax_journey_num, which is the list size while
        // svMatch is visible and "null" otherwise; the else branch sends the same fields without
        // it.
        if (oldViewShown) {
            HitchUbt.trackPage(
                HitchPageUbtLogValues.HITCH_DRIV_SCHEME_ERROR_PAGE,
                "pax_journey_guid" to passengerOrderId,
                "driv_journey_guid" to driverOrderId,
                "driv_route_guid" to lineId,
                "error_type" to errorType,
                "source" to sourceCode,
                "recommend_pax_journey_num" to if(svMatch.isVisible) recommendCount.toString() else "null"
            )
        }
        else {
            HitchUbt.trackPage(
                HitchPageUbtLogValues.HITCH_DRIV_SCHEME_ERROR_PAGE,
                "pax_journey_guid" to passengerOrderId,
                "driv_journey_guid" to driverOrderId,
                "driv_route_guid" to lineId,
                "error_type" to errorType,
                "source" to sourceCode,
            )
        }
    }

    /**
     * Joda's DateTime(long) reads planStartTime as epoch milliseconds. Example: a start of 08:00
     * with a 45-minute delay gives a threshold of 08:45, so any time after 08:45 returns true and
     * loadTemporaryOrder shows the recreate state. A missing detail returns false.
     */
    private fun isPlanStartPassed(cancelDelayMinutes: Int): Boolean {
        val detail = driverOrderDetail ?: return false
        val threshold = DateTime(detail.planStartTime.toLong()).plusMinutes(cancelDelayMinutes)
        return threshold.isBeforeNow
    }

    // Tracking "source" value for the given source type
    private fun updateSourceCode(type: Int) {
        // Goes through toFromCode, so paired source types share one value. Example: FROM_TYPE_11
        // maps to 101, which gives "3", and FROM_TYPE_20 maps to 110, which also gives "3".
        // Unmapped types map to 10, which gives "10".
        sourceCode = when (toFromCode(type)) {
            101, 110 -> "3"
            102, 111 -> "4"
            103, 112 -> "5"
            104, 107 -> "1"
            105, 108 -> "2"
            106, 109 -> "11"
            117 -> "24"
            212 -> "14"
            113 -> "15"
            else -> "10"
        }
    }

    /**
     * Each lifecycle override wraps its super call with page-trace begin and end calls.
     * LaunchManager's final flag is false only in onResume.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        PageManger.onTracePageEnd(this, "onCreate", true)
    }
    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        PageManger.onTracePageEnd(this, "onStart", true)
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        PageManger.onTracePageEnd(this, "onResume", true)
        LaunchManager.onTracePage(this, "page_onResume", false)
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        PageManger.onTracePageEnd(this, "onPause", true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
        // Runs on every stop, so leaving and returning to the page can report page-out more than
        // once. After a fallback, the event includes the recommend count; otherwise it is sent
        // only when errorType is set.
        if (oldViewShown) {
            if (reportPageOut) {
                HitchUbt.trackPageOut(
                    HitchPageOutUbtLogValues.HITCH_DRIV_SCHEME_ERROR_PAGE_OUT,
                    "pax_journey_guid" to passengerOrderId,
                    "driv_journey_guid" to driverOrderId,
                    "driv_route_guid" to lineId,
                    "error_type" to errorType,
                    "source" to sourceCode,
                    "recommend_pax_journey_num" to if (svMatch.isVisible) recommendCount.toString() else "null"
                )
            }
        } else if (errorType.isNotEmpty()){
            HitchUbt.trackPageOut(
                HitchPageOutUbtLogValues.HITCH_DRIV_SCHEME_ERROR_PAGE_OUT,
                "pax_journey_guid" to passengerOrderId,
                "driv_journey_guid" to driverOrderId,
                "driv_route_guid" to lineId,
                "error_type" to errorType,
                "source" to sourceCode
            )
        }
    }
}
