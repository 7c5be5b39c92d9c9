/*
 * Turns a MatchDriverInfo into the UI state of a passenger order card shown to a driver, and
 * answers the card's actions with repository calls and one-shot events. handleAction is the single
 * entry point. Init stores the match info that almost every other method reads, so actions that
 * arrive before it mostly return early or send empty values. State is rebuilt from the current
 * uiState, or a default one, on the main dispatcher, so each method replaces only the fields it
 * owns. The call button runs onClickCall, then preCallPhoneReq, then preBindVM, which ends in a
 * HandleCallDialog event; the IM path may wait on the same check so that its event carries
 * callAllowResponse.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre.viewmodel

import com.cytavel.hitch.business.im.HitchImManager
import android.app.Application
import android.os.Looper
import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import com.cytavel.express.im.getImMessageFlow
import com.cytavel.hitch.business.main.driver.model.api.DriverCheckAllowCallRequest
import com.cytavel.hitch.business.main.driver.model.api.DriverPreBindVMRequest
import com.cytavel.hitch.business.main.driver.model.entity.DriverCheckAllowCallResponse
import com.cytavel.hitch.business.model.details.model.entity.DriverLateWarningEntity
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.details.model.entity.PreJourneyDetailV2
import com.cytavel.hitch.business.model.details.model.entity.RecommendPoolOrder
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.order.details.newdriver.HitchDriverOrderDetailPreFragment
import com.cytavel.hitch.business.order.details.newdriver.pre.ui.action.HitchDriverPreUIAction
import com.cytavel.hitch.business.order.details.newdriver.pre.ui.event.HitchDriverPreUIEvent
import com.cytavel.hitch.business.order.details.newdriver.pre.ui.state.HitchDriverPreOrderInfoUIState
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.formatDistance
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.vehicle.ext.toDoubleOrDefault
import com.cytavel.vehicle.ext.toIntOrDefault
import com.cytavel.vehicle.ui.richtextview.EllipsizeMode
import com.cytavel.vehicle.ui.richtextview.FontWeightType
import com.cytavel.vehicle.ui.richtextview.RichTextDetail
import com.cytavel.vehicle.ui.richtextview.RichTextEntity
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.util.MapUtils
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import kotlin.math.max
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class HitchDriverPreOrderInfoVM(application: Application) :
    MVIAndroidViewModel<HitchDriverPreOrderInfoUIState, HitchDriverPreUIAction, HitchDriverPreUIEvent>(application) {

    /**
     * Every IM message re-reads the unread count. setUnReadCount changes nothing until Init has
     * stored matchDriverInfo, and it cancels any earlier fetch, so a burst of messages leaves only
     * the latest count.
     */
    init {
        getImMessageFlow().onEach {
            setUnReadCount()
        }.launchIn(viewModelScope)
    }

    /**
     * Set by the owner and used only for its buildUbtParams click-tracking parameters; when unset,
     * an empty map is used.
     */
    var mainVM: HitchDriverPreMainVM? = null

    /**
     * Source for nearly all derived state, assigned only by the Init action. calculateETA also
     * writes ubt distance and duration back into it, and trackJourneyExpose later reads them.
     */
    private var matchDriverInfo: MatchDriverInfo? = null

    /**
     * When set and carrying rich tips, it takes priority over the order's own title in setTitle.
     */
    private var selectedPoolOrder: RecommendPoolOrder? = null

    /**
     * Last unread-count coroutine, cancelled before each new one starts.
     */
    private var unReadCountJob: Job? = null

    /**
     * Set once a call check returns one of failCodes. Nothing here clears it, so later call clicks
     * toast failMsg instead of checking again.
     */
    private var hasFailed = false
    /**
     * Latest call-check data. While null, driverIM runs the check before opening IM, and preBindVM
     * needs it to build the call dialog.
     */
    private var callAllowResponse: DriverCheckAllowCallResponse? = null
    /**
     * Raised through SetHasClickPhone and consumed in activityOnResume, which re-checks calling
     * when the screen returns.
     */
    private var hasClickPhone = false
    /**
     * Bind request in flight, cancelled by the handler timeout that preBindVM sets up.
     */
    private var preBindJob: Job? = null

    private fun joinAddress(
        startCityDifferent: Boolean,
        startCityName: String?,
        startAddress: String? = ""
    ): String {
        // The city name is prefixed with a middle dot only when the trip crosses cities and the
        // name is present. For example, true, "A", " B " gives "A·B", while false gives "B". A
        // null address in the else branch yields an empty string.
        return if (startCityDifferent && !startCityName.isNullOrEmpty())
            "$startCityName·${startAddress?.trim()}"
        else startAddress?.trim() ?: ""
    }

    private fun init(mData: MatchDriverInfo?) {
        // The assignment must come first because setTitle and setUnReadCount both read
        // matchDriverInfo.
        this.matchDriverInfo = mData
        setTitle()
        setUnReadCount()
        val order = matchDriverInfo?.matchOrder
        if (order != null) {
            val decimalFormatSymbols = DecimalFormatSymbols.getInstance()
            decimalFormatSymbols?.decimalSeparator = '.'
            val sr = DecimalFormat("0.0", decimalFormatSymbols)
            sr.roundingMode = RoundingMode.DOWN
            val score = sr.format(order.rating.toDoubleOrDefault(0.0))

            // 出发时间
            val date = if (order.bargainStatus == 2) {
                // There are three sources in priority order: bargainStatus 2 uses the relative
                // form of planArriveTime, departureSoon uses a fixed text, and anything else uses
                // the order's own start-time string. activityOnResume repeats the same choice.
                HitchDateUtils.formatRelativeDateString(order.planArriveTime ?: "")
            } else if(order.departureSoon) {
                "今天 尽快出发"
            } else {
                order.getDetailStartTimeShow()
            }

            // 出发地
            val startCityDifferent = order.startAddr?.cityCode != order.endAddr?.cityCode
            val startAddress = joinAddress(
                startCityDifferent, order.startAddr?.cityName, order.startAddr?.shortAddr
            )
            val endAddress = joinAddress(
                startCityDifferent, order.endAddr?.cityName, order.endAddr?.shortAddr
            )

            /**
             * 小于1000米直接不显示
             */
            val startDistance =
                if (order.startDistance.isNotEmpty()) {
                    // The result has three states. It is null when the field is empty. It is an
                    // empty string when the value parses to 1000 or less, with unparseable values
                    // counting as 0 through the default. Otherwise it is the formatted distance.
                    // For example, "1500" is formatted, while "800" gives "".
                    if (order.startDistance.toIntOrDefault(0) <= 1000) {
                        ""
                    } else {
                        order.startDistance.toIntOrDefault(0).formatDistance()+""
                    }
                } else {
                    null
                }
            val endDistance =
                if (order.endDistance.isNotEmpty()) {
                    // The destination distance follows the same three-state rule as the start
                    // distance.
                    if (order.endDistance.toIntOrDefault(0) <= 1000){
                        ""
                    } else {
                        order.endDistance.toIntOrDefault(0).formatDistance()+""
                    }
                } else {
                    null
                }

            // 出行要求
            var notes = ""
            // Requirements are a list of lists. Every inner text is concatenated with no separator
            // and null texts become empty, so notes stays empty when requirements is null or joins
            // to nothing.
            order.requirements?.joinToString("") {
                it.joinToString("") { content -> content.text.orEmpty() }
            }?.let {
                if (it.isNotEmpty()) notes = "$it"
            }
            // Reached only when matchOrder exists, so a null order leaves the previous card fields
            // in place. enableCall follows hasExcellentDriver, the same flag onClickCall checks.
            viewModelScope.launch(Dispatchers.Main) {
                setUiState(
                    (uiState.value ?: HitchDriverPreOrderInfoUIState()).copy(
                        avatar = Pair(order.avatar, order.avatarIndex),
                        name = order.passengerName,
                        score = score,
                        date = date,
                        labels = getLabels(),
                        startAddress = startAddress,
                        startDistance = startDistance,
                        endAddress = endAddress,
                        endDistance = endDistance,
                        notes = notes,
                        enableCall = order.hasExcellentDriver,
                    )
                )
            }
        }
    }

    /**
     * Passing count skips the IM lookup; null reads the passenger's unread count on the IO
     * dispatcher. Cancelling the previous job first means only the most recent call writes
     * unReadImCount.
     */
    private fun setUnReadCount(count: Int? = null) {
        unReadCountJob?.cancel()
        unReadCountJob = viewModelScope.launch {
            // If match info, order or passengerId is missing, the job ends without touching state.
            matchDriverInfo ?: return@launch
            matchDriverInfo?.matchOrder ?: return@launch
            val passengerId = matchDriverInfo?.matchOrder?.passengerId ?: return@launch
            val unReadCount = count ?: withContext(Dispatchers.IO) {
                HitchImManager.getUnreadCount(passengerId).toInt()
            }
            withContext(Dispatchers.Main) {
                setUiState((uiState.value ?: HitchDriverPreOrderInfoUIState()).copy(unReadImCount = unReadCount))
            }
        }
    }

    // 行程信息曝光埋点
    private fun trackJourneyExpose(
        content: String?,
        matchRate: String?,
        closerOrDialMinute: String?,
        label: String?,
    ) {
        // The five base keys are always sent, even as empty strings; the optional values are added
        // only when non-empty.
        val pax_journey_guid = matchDriverInfo?.matchOrder?.journeyId ?: ""
        // sceneType is "0" only when both driverGuid and journeyLineId are empty. The same
        // condition sends calculateETA and setTitle down their passenger-only branches.
        val sceneType =
            if (matchDriverInfo?.driverGuid.isNullOrEmpty() && matchDriverInfo?.journeyLineId.isNullOrEmpty()) "0" else "1"
        // Both distances read the ubt fields that calculateETA writes and fall back to empty
        // strings when unset.
        val userDistance = matchDriverInfo?.matchOrder?.ubtDistance?.toInt()?.formatDistance() ?: ""
        val driverDistance = matchDriverInfo?.ubtDistance?.toInt()?.formatDistance() ?: ""
        // isCarPool 0 gives "0". Otherwise, comfortType 0 gives "1". Anything else, including a
        // null order, gives "2".
        val orderType = if (matchDriverInfo?.matchOrder?.isCarPool == 0) {
            "0"
        } else if (matchDriverInfo?.matchOrder?.comfortType == 0) {
            "1"
        } else {
            "2"
        }

        val params = hashMapOf<String,String>(
            "pax_journey_guid" to pax_journey_guid,
            "sceneType" to sceneType,
            "userDistance" to userDistance,
            "driverDistance" to driverDistance,
            "orderType" to orderType
        )
        if (!content.isNullOrEmpty()){
            params["journeyContent"]=content
        }
        if (!matchRate.isNullOrEmpty()){
            params["hitch_rate"]=matchRate
        }
        if (!closerOrDialMinute.isNullOrEmpty()){
            params["minute"]= closerOrDialMinute
        }
        if (!label.isNullOrEmpty()) {
            params[""] = label
        }
        HitchUbt.trackExposeHash(HitchExposeUbtLogValues.EXPOSE_HITCH_JOURNEY_INFO, params)
    }

    /**
     * Returns its Job so that driverIM can join it and open IM only after callAllowResponse is
     * filled. With mIsClickButton true, a successful check continues into preBindVM. The resume
     * re-check passes false and only refreshes callAllowResponse.
     */
    private fun preCallPhoneReq(mIsClickButton: Boolean): Job {
        return viewModelScope.launch {
            val request = DriverCheckAllowCallRequest()
            request.businessId = matchDriverInfo?.matchOrder?.journeyId ?: ""
            request.mobileA = driverPhone
            val checkResponse = HitchDriverRepo.driverCheckAllowCall(request)
            // Success needs both the flag and non-null data. Any failure code outside failCodes
            // falls through with no state change and no event.
            if (checkResponse.isSuccess && checkResponse.data != null) {
                callAllowResponse = checkResponse.data
                if (mIsClickButton) preBindVM()
            } else if (checkResponse.code in failCodes) {
                // On a listed failure, the response data, even if null, still replaces
                // callAllowResponse, and the failure becomes sticky. The page receives both the
                // failure event and a toast of the server message.
                callAllowResponse = checkResponse.data
                hasFailed = true
                failMsg = checkResponse.msg ?: ""
                submitSingleEvent(HitchDriverPreUIEvent.OrderFailStatusAndMsg(hasFailed, failMsg))
                // Re-posts the current state as it is, without changing any field.
                withContext(Dispatchers.Main){
                    setUiState(uiState.value ?: HitchDriverPreOrderInfoUIState())
                }
                submitSingleEvent(HitchDriverPreUIEvent.ShowToast(checkResponse.msg ?: ""))
            }
        }
    }

    private fun preOrderIm(autoSelectStartTime: Boolean = false) {
        // Loading stays visible across the privilege check. The event bundles that response with
        // matchDriverInfo and whatever callAllowResponse holds at that moment, which is null if no
        // check has finished.
        showLoading()
        viewModelScope.launch {
            val journeyId = matchDriverInfo?.matchOrder?.journeyId ?: ""
            val response = HitchDriverRepo.checkReceivePrivilege(journeyId)
            hideLoading()
            submitSingleEvent(
                HitchDriverPreUIEvent.PreOrderIm(autoSelectStartTime, matchDriverInfo, response, callAllowResponse)
            )
        }
    }

    /**
     * Fills the distance and duration shown with the title from route queries. When the driver has
     * a guid or line and both driver positions exist, two driver routes run in parallel: one
     * passes the passenger's start and end in its list argument, the other passes null, and their
     * difference is shown. Otherwise it queries the passenger's own trip from start to end.
     */
    private fun calculateETA(driverMatchInfo: MatchDriverInfo){
        viewModelScope.launch {
            val application = (getApplication<Application>())
            val driverStartPos = driverMatchInfo.driverStartPos
            val driverEndPos = driverMatchInfo.driverEndPos
            val startAddr =
                driverMatchInfo.matchOrder?.startAddr ?: return@launch
            val endAddr = driverMatchInfo.matchOrder?.endAddr ?: return@launch
            val driverStartLatLng = HitchRouteAddr.getLatLon(driverStartPos)
            val driverEndLatLng = HitchRouteAddr.getLatLon(driverEndPos)
            val startLatLng =
                HitchRouteAddr.getLatLon(startAddr)
            val endLatLng = HitchRouteAddr.getLatLon(endAddr)

            val isFirstPart = driverMatchInfo.driverGuid.isNotEmpty()
                    || driverMatchInfo.journeyLineId.isNotEmpty()
            if (isFirstPart && driverStartPos != null && driverEndPos != null) {

                val driverPos = arrayListOf(
                    VehicleLatLng(startLatLng.latitude, startLatLng.longitude,startAddr.poiId),
                    VehicleLatLng(endLatLng.latitude, endLatLng.longitude,endAddr.poiId)
                )

                val firstJob = async {
                    MapUtils.queryDrivePath(
                        application,
                        VehicleLatLng(driverStartLatLng.latitude, driverStartLatLng.longitude, driverStartPos.poiId),
                        VehicleLatLng(driverEndLatLng.latitude, driverEndLatLng.longitude, driverEndPos.poiId),
                        driverPos,
                        "",
                        true,
                        ""
                    )
                }
                val secondJob = async {
                    MapUtils.queryDrivePath(
                        application,
                        VehicleLatLng(driverStartLatLng.latitude, driverStartLatLng.longitude, driverStartPos.poiId),
                        VehicleLatLng(driverEndLatLng.latitude, driverEndLatLng.longitude, driverEndPos.poiId),
                        null,
                        "",
                        true,
                        ""
                    )
                }
                // Destructuring relies on awaitAll returning results in argument order, so
                // hlResult belongs to the query that received the passenger points.
                val (hlResult, driverResult) = awaitAll(firstJob, secondJob)
                val hlPath = hlResult.drivePath.firstOrNull()
                val driverPath = driverResult.drivePath.firstOrNull()

                // Both routes need at least one path. If either is empty nothing changes, not even
                // the ubt fields.
                if (hlPath == null || driverPath == null) return@launch

                // The differences are the first route minus the second. For example, 12500 and
                // 10000 give 2500, which buildDistanceEta turns into "2".
                val originDistance = (hlPath.distance - driverPath.distance)
                val originDuration = (hlPath.duration - driverPath.duration)
                // The driver-only route goes into the match info and the route with passenger
                // points goes into the order, and trackJourneyExpose later reads both distances.
                matchDriverInfo?.ubtDuration = driverPath.duration
                matchDriverInfo?.ubtDistance = driverPath.distance
                matchDriverInfo?.matchOrder?.ubtDistance = hlPath.distance
                matchDriverInfo?.matchOrder?.ubtDuration = hlPath.duration
                val formatPair = buildDistanceEta(originDistance.toInt(), originDuration)
                val taxiThreePartList = ArrayList<RichTextDetail>()
                // The title here is only the hitch-percent pair from hitchRichText, which is empty
                // when the percent is not positive.
                val labelList = hitchRichText()
                taxiThreePartList.addAll(labelList)
                withContext(Dispatchers.Main) {
                    setUiState(
                        (uiState.value ?: HitchDriverPreOrderInfoUIState()).copy(
                            title = RichTextEntity(
                                maxLines = 1,
                                ellipsize = EllipsizeMode.END.type,
                                richTextDetailList = taxiThreePartList
                            ),
                            ubtKm = formatPair.first,
                            ubtMinute = formatPair.second
                        )
                    )
                }
            } else {
                val driverResult =
                    MapUtils.queryDrivePath(
                        application,
                        VehicleLatLng(startLatLng.latitude, startLatLng.longitude, startAddr.poiId),
                        VehicleLatLng(endLatLng.latitude, endLatLng.longitude, endAddr.poiId),
                        null,
                        "",
                        true,
                        ""
                    )
                // In the passenger-only branch, the full trip's distance and duration are shown
                // directly and only the order's ubt fields are updated; the title is left as it
                // was.
                val driverPath = driverResult.drivePath.firstOrNull() ?: return@launch
                matchDriverInfo?.matchOrder?.ubtDistance = driverPath.distance
                matchDriverInfo?.matchOrder?.ubtDuration = driverPath.duration
                val (distance, duration) = buildDistanceEta(driverPath.distance.toInt(), driverPath.duration)
                withContext(Dispatchers.Main) {
                    setUiState(
                        (uiState.value ?: HitchDriverPreOrderInfoUIState()).copy(
                            ubtKm = distance,
                            ubtMinute = duration
                        )
                    )
                }
            }
        }
    }

    private fun buildDistanceEta(
        originDistance: Int,
        originDuration: Long
    ): Pair<String, String> {
        // Below 100 it shows "0.1". From 100 to 1000 it delegates to formatDistance. Above that it
        // divides by 1000 with truncation, so 2999 gives "2".
        val distanceString: String = when {
            originDistance < 100 -> "0.1"
            originDistance in 100..1000 -> originDistance.formatDistance()
            else -> "${originDistance / 1000}"
        }
        val distance = distanceString + ""
        // Duration is raised to at least 60 before dividing by 60, so 30 gives "1" and never shows
        // as zero. 600 gives "10", and 7200 reaches the hour branch and gives "2".
        val avoidZeroDuration = max(60L, originDuration)
        val durationMin = avoidZeroDuration / 60
        val duration = if (durationMin >= 60) "${durationMin / 60}${if (durationMin % 60L == 0L) "" else durationMin % 60}" else durationMin % 60
        return Pair(distance, "$duration")
    }

    // 司机端标签
    private fun getLabels(): List<HitchDriverPreOrderInfoUIState.Label> {
        // Copies the order's labels into a new list so that the late label below never changes the
        // order's own list. A missing order yields no base labels.
        val labelsList = ArrayList<PreJourneyDetailV2.LabelContent>()
        labelsList.addAll(matchDriverInfo?.matchOrder?.labels ?: listOf())

        // lateWarning comes from the LateWarning action. A status of 1 or 3 appends one extra
        // label, while null or any other status adds nothing. Because the list is rebuilt on every
        // call, a later warning with another status drops that label again.
        if (lateWarning != null && lateWarning?.status == 1 || (lateWarning != null && lateWarning?.status == 3)) {
            val lateContent = PreJourneyDetailV2.LabelContent()
            lateContent.text = ""
            lateContent.textFontSize = 12f
            lateContent.textColor = ""
            lateContent.textBgColor = ""
            labelsList.add(lateContent)
        }

        val resultList = labelsList.map {
            HitchDriverPreOrderInfoUIState.Label(it.id, it.text, it.textFontSize, it.textColor, it.textBgColor, it.bubbleText)
        }
        // Every call logs an exposure of all label texts, joined by joinToString's default
        // comma-and-space separator, so both Init and each LateWarning action log it again.
        HitchUbt.trackExpose(
            HitchExposeUbtLogValues.EXPOSE_HITCH_LABEL,
            "labelName" to resultList.joinToString { it.text.toString() }
        )
        // Only the first label with id 1 gets the separate bargain-label exposure.
        resultList.firstOrNull { it.id == 1 }?.let {
            HitchUbt.trackExpose(
                HitchExposeUbtLogValues.EXPOSE_HITCH_DRI_BARGAIN_LABEL,
                "labelName" to (it.text ?: ""),
                "pax_journey_guid" to (matchDriverInfo?.matchOrder?.journeyId ?: ""),
                "order_status" to "10"
            )
        }
        return resultList
    }

    private fun activityOnResume() {
        // Refreshes values that can go stale while the screen is hidden: the unread count is
        // fetched again and the date is recomputed with the same rule as init.
        setUnReadCount(null)
        matchDriverInfo?.matchOrder?.apply {
            viewModelScope.launch(Dispatchers.Main) {
                setUiState(
                    (uiState.value ?: HitchDriverPreOrderInfoUIState()).copy(
                        date = if (this@apply.bargainStatus == 2) {
                            HitchDateUtils.formatRelativeDateString(this@apply.planArriveTime ?: "")
                        } else if(this@apply.departureSoon) {
                            "今天 尽快出发"
                        } else {
                            this@apply.getDetailStartTimeShow()
                        }
                    )
                )
            }
        }
        // A pending phone click is consumed only for orders with hasExcellentDriver; for other
        // orders the flag stays raised. The re-check passes false, so it refreshes
        // callAllowResponse or records a failure without opening the call dialog.
        if (hasClickPhone) {
            if (matchDriverInfo?.matchOrder?.hasExcellentDriver == true) {
                preCallPhoneReq(false)
                hasClickPhone = false
            }
        }
    }

    // 订单状态显示
    private fun setTitle() {
        // A selected pool order with rich tips wins. Otherwise job is null, and bargainStatus
        // picks a fixed title for 2 or 4 or falls through to calculateETA for any other status.
        val job = selectedPoolOrder?.moreDistanceAndDurationRichTips?.let {mTitle ->
            viewModelScope.launch(Dispatchers.Main) {
                // hasDriver chooses between the pool's additional figures and its sum figures,
                // matching the sceneType rule in trackJourneyExpose.
                val hasDriver = !TextUtils.isEmpty(matchDriverInfo?.driverGuid) || !TextUtils.isEmpty(matchDriverInfo?.journeyLineId)
                setUiState(
                    (uiState.value ?: HitchDriverPreOrderInfoUIState()).copy(
                        title = mTitle.apply {
                            // apply sets maxLines and ellipsize on the pool order's own
                            // RichTextEntity rather than a copy, so the selected order keeps those
                            // values.
                            maxLines = 1
                            ellipsize = EllipsizeMode.END.type
                        },
                        ubtKm = if (hasDriver)
                            selectedPoolOrder?.additionalDistance?.toInt()?.formatDistance() ?: ""
                        else
                            selectedPoolOrder?.sumDistance?.toInt()?.formatDistance() ?: "",
                        ubtHitchRate = if (selectedPoolOrder?.totalPoolHitchPercent ?: 0.0 > 0.0)
                            ((selectedPoolOrder?.totalPoolHitchPercent ?: 0.0) * 100.toDouble()).toInt().toString()
                        else "",
                        ubtMinute = if (hasDriver)
                            selectedPoolOrder?.additionalDuration?.let { (it.toInt() / 60).toString() } ?: ""
                        else
                            selectedPoolOrder?.sumDuration?.let { (it.toInt() / 60).toString() } ?: ""
                    )
                )
                // The exposure reuses the same percent and minute values that were just placed in
                // state.
                trackJourneyExpose(
                    uiState.value?.title?.richTextDetailList?.joinToString("") { it.text.toString() } ?: "",
                    if (selectedPoolOrder?.totalPoolHitchPercent ?: 0.0 > 0.0)
                        ((selectedPoolOrder?.totalPoolHitchPercent ?: 0.0) * 100.toDouble()).toInt().toString()
                    else "",
                    if (hasDriver)
                        selectedPoolOrder?.additionalDuration?.let { (it.toInt() / 60).toString() } ?: ""
                    else
                        selectedPoolOrder?.sumDuration?.let { (it.toInt() / 60).toString() } ?: "",
                    if (hasDriver)
                        selectedPoolOrder?.additionalDistance?.toInt()?.formatDistance() ?: ""
                    else
                        selectedPoolOrder?.sumDistance?.toInt()?.formatDistance() ?: ""
                )
            }
        }
        if (job == null) {
            val matchOrder = this.matchDriverInfo?.matchOrder
            // For status 2, the title is the hitch-percent pair followed by a fixed status line.
            // ubtHitchRate goes through BigDecimal, so 0.29 becomes 29, not the 28 that 0.29 * 100
            // truncates to in binary floating point.
            if (matchOrder?.bargainStatus == 2) {
                viewModelScope.launch(Dispatchers.Main) {
                    setUiState(
                        (uiState.value ?: HitchDriverPreOrderInfoUIState()).copy(
                            title = RichTextEntity(
                                maxLines = 1,
                                ellipsize = EllipsizeMode.END.type,
                                richTextDetailList = arrayListOf<RichTextDetail>().apply {
                                    addAll(hitchRichText())
                                    add(
                                        RichTextDetail(text = "已发起协商，请等待乘客同意", textColor = "", textFontSize = 18F, textFontWeight = FontWeightType.MEDIUM.type)
                                    )
                                }
                            ),
                            ubtHitchRate = "${BigDecimal.valueOf(matchOrder.hitchPercent).movePointRight(2).toInt()}"
                        )
                    )
                    trackJourneyExpose(
                        uiState.value?.title?.richTextDetailList?.joinToString("") { it.text.toString() } ?: "",
                        "${BigDecimal.valueOf(matchOrder.hitchPercent).movePointRight(2).toInt()}", "", ""
                    )
                }
            } else if (matchOrder?.bargainStatus == 4) {
                viewModelScope.launch(Dispatchers.Main) {
                    setUiState(
                        (uiState.value ?: HitchDriverPreOrderInfoUIState()).copy(
                            title = RichTextEntity(
                                maxLines = 1,
                                ellipsize = EllipsizeMode.END.type,
                                richTextDetailList = arrayListOf<RichTextDetail>().apply {
                                    addAll(hitchRichText())
                                    add(
                                        RichTextDetail(text = "", textColor = "", textFontSize = 18F, textFontWeight = FontWeightType.MEDIUM.type)
                                    )
                                }
                            ),
                            ubtHitchRate = "${BigDecimal.valueOf(matchOrder.hitchPercent).movePointRight(2).toInt()}"
                        )
                    )
                    trackJourneyExpose(
                        uiState.value?.title?.richTextDetailList?.joinToString("") { it.text.toString() } ?: "",
                        "${BigDecimal.valueOf(matchOrder.hitchPercent).movePointRight(2).toInt()}", "", ""
                    )
                }
            } else if (matchOrder != null) {
                // Any other status with an order starts the route query, whose result replaces the
                // title later and asynchronously.
                matchDriverInfo?.let { matchDriverInfo->
                    calculateETA(matchDriverInfo)
                }
            }
        }
    }

    override fun createInitialUiState(): HitchDriverPreOrderInfoUIState {
        return HitchDriverPreOrderInfoUIState()
    }

    private fun hitchRichText(): List<RichTextDetail> {
        val mData = matchDriverInfo
        val hitchPercent = mData?.matchOrder?.hitchPercent ?: 0.0
        // A positive hitchPercent gives a percent text plus one trailing segment. For example,
        // 0.856 gives "85%", because toInt truncates after movePointRight(2). A zero, negative or
        // missing percent yields an empty list, so titles built from it start with nothing.
        return if (hitchPercent > 0.0) {
            listOf(
                RichTextDetail(
                    text = "${BigDecimal.valueOf(hitchPercent).movePointRight(2).toInt()}%",
                    textColor = "",
                    textFontSize = 20f,
                    textFontWeight = FontWeightType.DINABLOD.type
                ), RichTextDetail(
                    text = "",
                    textColor = "",
                    textFontSize = 18f,
                    textFontWeight = FontWeightType.MEDIUM.type
                )
            )

        } else {
            ArrayList()
        }
    }

    private fun onClickCall() {
        // The click is always tracked, even without an order, and is_for_others is "1" only for
        // agentType 1.
        val ubtMap: HashMap<String, String> = mainVM?.buildUbtParams() ?: hashMapOf<String, String>()
        ubtMap["is_for_others"] =if (matchDriverInfo?.matchOrder?.agentType == 1) "1" else "0"

        HitchUbt.trackClickHash(
            HitchClickUbtLogValues.CLICK_DRIV_PAX_JOURNEY_DETAIL_CALL_PAX,
            ubtMap
        )
        matchDriverInfo?.matchOrder?.apply {
            // With an order, a recorded failure shows its message, an order with
            // hasExcellentDriver starts the check that leads to the dialog, and any other order
            // gets the pre-order tips event.
            if (hasFailed) {
                submitSingleEvent(HitchDriverPreUIEvent.ShowToast(failMsg))
            } else {
                if (this.hasExcellentDriver) {
                    preCallPhoneReq(true)
                } else {
                    submitSingleEvent(HitchDriverPreUIEvent.ShowPreOrderTips)
                }
            }
        }
    }

    private fun preBindVM() {
        // Clearing message 699 first drops any timeout left by an earlier bind. That callback
        // cancels whatever preBindJob currently holds, so it would otherwise cancel the job
        // started here.
        myHandler.removeMessages(699)
        preBindJob = viewModelScope.launch {
            // 绑定超时后取消本次请求
            myHandler.callback = { preBindJob?.cancel() }
            myHandler.sendEmptyMessageDelayed(699, 2000)
            val request = DriverPreBindVMRequest()
            request.businessId = matchDriverInfo?.matchOrder?.journeyId ?: ""
            request.mobileA = driverPhone
            val response = HitchDriverRepo.driverPreBindVM(request)
            // Reached only if the request finished before the timeout cancelled the job; removing
            // the message stops it from firing afterwards.
            myHandler.removeMessages(699)
            if (response.isSuccess && response.data != null) {
                val matchOrder = matchDriverInfo?.matchOrder
                // The dialog needs the order, the earlier check data and the bind data. If the
                // order or check result is missing, the method ends silently.
                if (matchOrder != null && callAllowResponse != null) {
                    submitSingleEvent(HitchDriverPreUIEvent.HandleCallDialog(matchOrder, callAllowResponse!!, response.data!!))
                }
            } else {
                // Any failed or empty bind response produces a toast event.
                submitSingleEvent(HitchDriverPreUIEvent.ShowToast(""))
            }
        }
    }

    private fun driverIM() {
        HitchUbt.trackClickHash(
            HitchClickUbtLogValues.CLICK_DRIV_PAX_JOURNEY_DETAIL_IM,
            mainVM?.buildUbtParams() ?: HashMap()
        )
        // When the order supports calling but no check result exists yet, the check runs first and
        // preOrderIm waits for its Job, so the IM event can carry callAllowResponse.
        if (
            matchDriverInfo?.matchOrder?.hasExcellentDriver == true && callAllowResponse == null
        ) {
            viewModelScope.launch {
                preCallPhoneReq(false).join()
                preOrderIm()
            }
        } else {
            preOrderIm()
        }
    }


    protected override fun handleAction(action: HitchDriverPreUIAction) {
        // Unknown actions are ignored, and most branches read matchDriverInfo, so they assume Init
        // came first.
        when (action) {
            is HitchDriverPreUIAction.Init -> {
                init(action.data)
            }
            is HitchDriverPreUIAction.OnResume -> {
                activityOnResume()
            }
            is HitchDriverPreUIAction.LoadUnReadCount -> {
                // Writes the count given by the action directly, without the IM lookup and without
                // cancelling a running fetch.
                viewModelScope.launch(Dispatchers.Main) {
                    setUiState(
                        (uiState.value ?: HitchDriverPreOrderInfoUIState()).copy(
                            unReadImCount = action.count
                        )
                    )
                }
            }
            is HitchDriverPreUIAction.ClickAvatar -> {
                HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_USER_CLICK)
                // The click is tracked before the order check, so a click without an order is
                // logged but opens nothing.
                val matchOrder = matchDriverInfo?.matchOrder ?: return
                val uuid = matchOrder.passengerId
                val journeyId = matchOrder.journeyId
                val passengerGuid = matchOrder.passengerGuid
                val type = matchOrder.journeyType
                submitSingleEvent(HitchDriverPreUIEvent.JumpAvatarPage(uuid, journeyId, passengerGuid, type))
            }
            is HitchDriverPreUIAction.ClickCall -> {
                onClickCall()
            }
            is HitchDriverPreUIAction.SetHasClickPhone -> {
                hasClickPhone = action.hasClickPhone
            }
            is HitchDriverPreUIAction.DriverIM -> {
                driverIM()
            }
            is HitchDriverPreUIAction.PreOrderIm -> {
                preOrderIm(action.autoSelectStartTime)
            }
            is HitchDriverPreUIAction.LateWarning -> {
                // Stores the warning that getLabels reads and rebuilds only the labels, which also
                // logs their exposure again.
                lateWarning = action.driverLateWarningEntity
                viewModelScope.launch(Dispatchers.Main) {
                    setUiState(
                        (uiState.value ?: HitchDriverPreOrderInfoUIState()).copy(labels = getLabels())
                    )
                }
            }
            is HitchDriverPreUIAction.SetSelectedPoolOrder -> {
                // Recomputes the title. A null pool order removes the pool preference and falls
                // back to the bargainStatus or route title.
                selectedPoolOrder = action.selectedPoolOrder
                setTitle()
            }
            is HitchDriverPreUIAction.UbtClickLabel -> {
                HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_HITCH_DRI_BARGAIN_LABEL,
                    "labelName" to action.label,
                    "pax_journey_guid" to (matchDriverInfo?.matchOrder?.journeyId ?: ""),
                    "order_status" to "10"
                )
            }
            else -> {}
        }
    }

    fun getUiActionChannel(): HashMap<String, String> {
        // Tracking parameters for callers outside this class. The journey status is the fixed "10"
        // also used by the bargain-label events, and missing ids become empty strings.
        return hashMapOf<String, String>().also {
            it["driv_journey_guid"] = matchDriverInfo?.driverGuid ?: ""
            it["pax_journey_status"] = "10"
            it["pax_journey_guid"] = matchDriverInfo?.matchOrder?.journeyId ?: ""
        }
    }

    override fun onCleared() {
        // Drops every pending handler message and callback, including the bind timeout, so nothing
        // fires after the ViewModel is cleared.
        myHandler.removeCallbacksAndMessages(null)
        super.onCleared()
    }

    /**
     * Last warning from the LateWarning action, read only by getLabels.
     */
    private var lateWarning: DriverLateWarningEntity? = null

    companion object {
        // 校验拨号时需要提示失败信息的错误码
        val failCodes = arrayListOf(302, 303, 304, 305)
    }

    /**
     * Server message from the latest listed check failure, shown again by onClickCall.
     */
    private var failMsg = ""
    /**
     * Read once on first use and reused for both the call check and the bind request.
     */
    private val driverPhone: String by lazy {
        readDriverPhone()
    }

    /**
     * Created lazily on the main looper; preBindVM uses message 699 on it as its timeout.
     */
    private val myHandler: HitchDriverOrderDetailPreFragment.MyHandle by lazy {
        HitchDriverOrderDetailPreFragment.MyHandle(Looper.getMainLooper())
    }
}
