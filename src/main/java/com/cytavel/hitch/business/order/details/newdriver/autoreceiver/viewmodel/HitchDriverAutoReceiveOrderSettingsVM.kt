/*
 * Backs a driver settings page for automatically taking orders: initPage stores the order context
 * and sends an init request that carries locally saved row selections, and onStateChanged turns
 * each incoming state into the baseline orderState that is then shown. User actions arrive through
 * handleAction, rebuild the row list, re-pick the bottom tip and compare the rows with that
 * baseline to move the bottom button between its statuses. The bottom button then sends an open,
 * modify or close event, and the draft button only writes the selections to shared preferences.
 * Every tracking call first overwrites the shared extraParams map, which getInitBusinessParams
 * hands to the tracker. The EventBus registration made at construction is undone in onCleared.
 */
package com.cytavel.hitch.business.order.details.newdriver.autoreceiver.viewmodel

import android.app.Application

import androidx.lifecycle.viewModelScope

import com.cytavel.bundlelibrary.phWeb.hybrid.event.CommonPostEvent
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.model.model.entity.AutoReceiveCondition
import com.cytavel.hitch.business.order.details.newdriver.autoreceiver.model.HitchAutoReceiveLocalCache
import com.cytavel.hitch.business.order.details.newdriver.autoreceiver.model.HitchAutoReceiverOrderPageInit
import com.cytavel.hitch.business.order.details.newdriver.autoreceiver.model.ctievent.AutoReceiveClosePageActionEvent
import com.cytavel.hitch.business.order.details.newdriver.autoreceiver.model.ctievent.AutoReceiveModifyPageActionEvent
import com.cytavel.hitch.business.order.details.newdriver.autoreceiver.model.ctievent.AutoReceiveOpenPageActionEvent
import com.cytavel.hitch.business.order.details.newdriver.autoreceiver.ui.action.HitchDriverAutoReceiveOrderUIAction
import com.cytavel.hitch.business.order.details.newdriver.autoreceiver.ui.event.HitchDriverAutoReceiveOrderUISingleEvent
import com.cytavel.hitch.business.order.details.newdriver.autoreceiver.ui.state.AROBottomTipSelectRule
import com.cytavel.hitch.business.order.details.newdriver.autoreceiver.ui.state.HitchARBottomState
import com.cytavel.hitch.business.order.details.newdriver.autoreceiver.ui.state.HitchARBottomTipRangeRule
import com.cytavel.hitch.business.order.details.newdriver.autoreceiver.ui.state.HitchARBottomTipState
import com.cytavel.hitch.business.order.details.newdriver.autoreceiver.ui.state.HitchARFlowItemState
import com.cytavel.hitch.business.order.details.newdriver.autoreceiver.ui.state.HitchARFlowState
import com.cytavel.hitch.business.order.details.newdriver.autoreceiver.ui.state.HitchARSliderState
import com.cytavel.hitch.business.order.details.newdriver.autoreceiver.ui.state.HitchARState
import com.cytavel.hitch.business.order.details.newdriver.autoreceiver.ui.state.HitchARSwitchState
import com.cytavel.hitch.business.order.details.newdriver.autoreceiver.ui.state.HitchARTimeState
import com.cytavel.hitch.business.order.details.newdriver.autoreceiver.ui.state.HitchAutoReceiveOrderState
import com.cytavel.hitch.event.HitchAutoTakeOrderPopEvent
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.isHealthStatementSuccess
import com.cytavel.mvi.core.UIState
import com.cytavel.vehicle.ext.toFloatOrDefault
import com.cytavel.vehicle.ext.toLongOrDefault
import com.cytavel.vehicle.wrapper.JsonWrapper
import com.teldatro.cti.annotation.CTIEventMethod
import com.teldatro.cti.annotation.CTIEventParams
import com.teldatro.cti.annotation.CTIEventTarget
import com.teldatro.cti.pagestate.CTIViewModel
import com.teldatro.cti.utils.Constant

import kotlinx.coroutines.launch

import org.codehaus.jackson.type.TypeReference
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.joda.time.DateTime
import java.util.Locale

/**
 * 司机自动抢单设置页
 */
@CTIEventTarget(alias = "AutoReceiveOrderPage")
class HitchDriverAutoReceiveOrderSettingsVM(application: Application) :
    CTIViewModel<HitchAutoReceiveOrderState, HitchDriverAutoReceiveOrderUIAction, HitchDriverAutoReceiveOrderUISingleEvent>(application) {
    /**
     * pageAlias repeats the CTIEventTarget alias of this class.
     */
    companion object {
        const val pageAlias = "AutoReceiveOrderPage"

        /**
         * openOrModify compares its argument with these names to choose between the open and the
         * modify event.
         */
        private const val openActionName = "AutoReceiveOpen"
        private const val closeActionName = "AutoReceiveClose"
        private const val modifyActionName = "AutoReceiveModify"
    }

    /**
     * These fields are filled by initPage and reused by ReloadAction, the tracking maps and the
     * outgoing events; until initPage runs they keep their defaults, which is why later reads fall
     * back to 0, "" or 4.
     */
    private var orderId: Int? = null
    private var pageSource: Int? = null
    private var driverJourneyGuid: String? = null
    private var orderStartTime: String? = null
    private var orderType: Int? = null
    private var crossCity = false
    private var openFlag = false
    /**
     * Set in initPage to distance / 1000 rounded to two decimals, e.g. 15250 gives 15.25; sent
     * both in the init request and in tracking.
     */
    private var mileage: Float = 0f
    /**
     * Set at the end of initPage; if LifecyclePause arrives before that, stayTime is computed
     * against 0.
     */
    private var enterTimeMillis: Long? = null
    /**
     * Shared across all tracking calls: each call site assigns it right before trackEvent, and it
     * is never cleared, so it keeps the last event's values until the next assignment.
     */
    private var extraParams: Map<String, String?> = emptyMap()
    /**
     * Last state received in onStateChanged, with time-row suffixes and the tip rebuilt;
     * updateBottomState compares edited rows against it, and uiStateData exposes it as the initial
     * UI state.
     */
    private var orderState: HitchAutoReceiveOrderState = HitchAutoReceiveOrderState()

    /**
     * Needed for onEvent to receive CommonPostEvent; the matching unregister is in onCleared.
     */
    init {
        EventBus.getDefault().register(this)
    }

    override fun getBizTypeName(): String = BizTypeEnum.HITCH.bizType

    /**
     * Maps row ids 1 to 10 to tracking keys; any other id gives null and callers then skip
     * tracking. Only row 10 depends on isService, and every call in this class passes false, so it
     * yields hitch_autoreceive_additional here.
     */
    fun getRowKey(rowId: Int, isService: Boolean = true): String? {
        return when (rowId) {
            1 -> "hitch_autoreceive_waydegree"
            2 -> "hitch_autoreceive_startpoint"
            3 -> "hitch_autoreceive_endpoint"
            4 -> "hitch_autoreceive_accepttime"
            5 -> "hitch_autoreceive_ordertype"
            6 -> "hitch_autoreceive_orderremark"
            7 -> "hitch_autoreceive_freeseat"
            8 -> "hitch_autoreceive_phonecall"
            9 -> "hitch_autoreceive_highwayfee"
            10 -> if (isService) "hitch_additional_service" else "hitch_autoreceive_additional"
            else -> null
        }
    }

    /**
     * Reached through the CTI alias ScrollToRowId; with no rows, or a null state, no event is
     * sent.
     */
    @CTIEventMethod(alias = "ScrollToRowId")
    fun scrollToRow(@CTIEventParams(alias = "rowId") rowId: Int) {
        uiState.value?.rowStates?.takeIf { it.isNotEmpty() }?.let { ls ->
            val index = ls.indexOfLast { it.rowId == rowId }
            // indexOfLast returns -1 for an unknown id, which clamps to 0, so the page scrolls to
            // the first row; e.g. rows with ids [1,2,3] and rowId 3 give position 2, rowId 9 gives
            // 0.
            val pos = if (index < 0) 0 else if (index >= ls.size) ls.size - 1 else index
            submitSingleEvent(HitchDriverAutoReceiveOrderUISingleEvent.ScrollPageEvent(pos))
        }
    }

    /**
     * Must run before ReloadAction or the lifecycle tracking, since both read the fields stored
     * here.
     */
    fun initPage(
        orderId: Int,
        driverJourneyGuid: String,
        crossCity: Boolean,
        orderType: Int,
        orderStartTime: String = "",
        distance: Float,
        openFlag: Boolean,
        pageSource: Int,
    ) {
        this.orderStartTime = orderStartTime
        this.orderId = orderId
        this.driverJourneyGuid = driverJourneyGuid
        this.crossCity = crossCity
        // Formatting with Locale.US keeps the decimal point a dot, so toFloatOrDefault can parse
        // the text whatever the device locale.
        mileage = String.format(Locale.US, "%.2f", distance / 1000).toFloatOrDefault(0f)
        this.pageSource = pageSource
        this.openFlag = openFlag
        this.orderType = orderType
        // The request sends orderId as type and orderType as freeSeat; orderStartTime is parsed to
        // a Long, with 0 used when it is not numeric, and robOrderRowCaches holds the selections
        // last saved by openOrModify or the draft button.
        init(
            mapOf(
                "initRequest" to
                    HitchAutoReceiverOrderPageInit(
                        type = orderId,
                        freeSeat = orderType,
                        driverJourneyGuid = driverJourneyGuid,
                        driverStartTime = orderStartTime.toLongOrDefault(0L),
                        isCrossCity = crossCity,
                        driverMaxRouteMileage = mileage.toString(),
                        robOrderRowCaches = getLocalCache()
                    )
            )
        )
        // Taken after init is called, so stayTime on pause counts from here.
        enterTimeMillis = DateTime.now().millis
    }

    override fun handleAction(action: HitchDriverAutoReceiveOrderUIAction) {
        when (action) {
            is HitchDriverAutoReceiveOrderUIAction.BtnLoadingModifyAction -> {
                // Only the loading flag of the bottom state changes; rows and status stay as they
                // are.
                uiState.value?.apply {
                    setUiState(
                        copy(bottomState = bottomState.copy(showLoading = action.show))
                    )
                }
            }

            is HitchDriverAutoReceiveOrderUIAction.LifecyclePause -> {
                // stayTime is the time since initPage, e.g. entering at 1000 ms and pausing at
                // 61000 ms reports "60000".
                trackPageViewOut(
                    hashMapOf(
                        "pageSource" to pageSource.toString(),
                        "isCrossCity" to if (crossCity) "1" else "0",
                        "isOpen" to if (openFlag) "1" else "0",
                        "pageVersion" to "1",
                        "mileage" to mileage.toString(),
                        "driverJourneyGuid" to driverJourneyGuid.toString(),
                        "stayTime" to (DateTime.now().millis - (enterTimeMillis ?: 0L)).toString()
                    )
                )
            }

            is HitchDriverAutoReceiveOrderUIAction.LifecycleResume -> {
                // Same parameters as the page-out event on pause, without stayTime.
                trackPageView(
                    hashMapOf(
                        "pageSource" to pageSource.toString(),
                        "isCrossCity" to if (crossCity) "1" else "0",
                        "isOpen" to if (openFlag) "1" else "0",
                        "pageVersion" to "1",
                        "mileage" to mileage.toString(),
                        "driverJourneyGuid" to driverJourneyGuid.toString()
                    )
                )
            }

            is HitchDriverAutoReceiveOrderUIAction.FlowTimeItemModifyAction -> {
                modifyFlowTimeItem(action.rowId, action.item.id, action.startTime, action.endTime)
            }

            is HitchDriverAutoReceiveOrderUIAction.FlowItemModifyAction -> {
                modifyFlowItem(action)
            }
            is HitchDriverAutoReceiveOrderUIAction.SwitchItemModifyAction -> {
                modifySwitchItem(action)
            }
            is HitchDriverAutoReceiveOrderUIAction.SliderItemModifyAction -> {
                modifySliderItem(action)
            }
            is HitchDriverAutoReceiveOrderUIAction.BottomDraftButtonClickAction -> {
                // The draft button only saves the current selections locally and tracks them;
                // nothing is sent to the server.
                getComponentCallbacks()
            }
            is HitchDriverAutoReceiveOrderUIAction.BottomButtonClickAction -> {
                // The tracked actionType is 11, 12 or 13 for open, modify and close, recorded
                // before the request goes out; any other status value does nothing.
                uiState.value?.bottomState?.let { state ->
                    // 0: 未开启, 1: 已开启, 2: 已开启且有修改
                    when (state.status) {
                        0 -> {
                            submitBottomAction(11)
                            openOrModify(openActionName)
                        }

                        2 -> {
                            submitBottomAction(12)
                            openOrModify(modifyActionName)
                        }

                        1 -> {
                            submitBottomAction(13)
                            close()
                        }
                    }
                }
            }
            is HitchDriverAutoReceiveOrderUIAction.ReloadAction -> {
                // Rebuilds the init request from the stored fields with fallbacks, and reads the
                // cache again, so selections saved after entering the page are included.
                val init =
                    HitchAutoReceiverOrderPageInit(
                        type = orderId ?: 0,
                        freeSeat = orderType ?: 4,
                        driverJourneyGuid = driverJourneyGuid ?: "",
                        driverStartTime = orderStartTime.toLongOrDefault(0L),
                        isCrossCity = crossCity,
                        driverMaxRouteMileage = mileage.toString(),
                        robOrderRowCaches = getLocalCache()
                    )
                init(
                    mapOf("initRequest" to init)
                )
            }
            is HitchDriverAutoReceiveOrderUIAction.BottomTipExposeAction -> {
                // getInitBusinessParams returns extraParams, so it must be assigned before each
                // trackEvent call for the parameters to go with that event.
                extraParams = mapOf(
                    "low_match_tip_content" to action.id.toString()
                )
                trackEvent("hitch_autoreceive_low_match_tip", 3)
            }
        }
    }

    /**
     * Returns a new bottom state only when the status must flip; status 0 is never changed here.
     * The check compares the rows with the orderState baseline, not with the current UI state, and
     * relies on the row states' equals. Example: at status 1 a slider moves from 30 to 40, so the
     * rows differ, status becomes 2 and the first button reads "确认修改"; moving it back to 30 makes
     * the rows equal again, giving status 1 and "关闭自动抢单".
     */
    private fun updateBottomState(list: List<HitchARState>, state: HitchAutoReceiveOrderState): HitchARBottomState {
        val flag = orderState.rowStates != list
        // 已开启(1)时有改动则转为待确认修改(2)，改回原值则恢复为已开启(1)
        val status =
            when {
                state.bottomState.status == 1 && flag -> 2

                state.bottomState.status == 2 && !flag -> 1
                else -> null
            }
        return if (null != status) {
            // Only the first button's title is rewritten; all other buttons are kept unchanged.
            val buttons =
                state.bottomState.buttons.mapIndexed { i, bt ->
                    if (i == 0) {
                        bt.copy(
                            title = if (status == 2) "确认修改" else "关闭自动抢单"
                        )
                    } else {
                        bt
                    }
                }
            state.bottomState.copy(
                status = status,
                buttons = buttons
            )
        } else {
            state.bottomState
        }
    }

    /**
     * Acts only on the time row whose rowId equals type; if itemId is not found in it, the row is
     * left as is and nothing is tracked.
     */
    private fun modifyFlowTimeItem(type: Int, itemId: Int, startTime: Long, endTime: Long) {
        uiState.value?.apply {
            val ls =
                rowStates.map { row ->
                    (row as? HitchARTimeState)?.let { mr ->
                        if (type == mr.rowId) {
                            // Tracking runs before the new state is set, with the tapped item's
                            // title as selectName.
                            mr.flowItems.find { it.id == itemId }?.let { mf ->
                                extraParams = mapOf(
                                    "selectName" to mf.title
                                )
                                getRowKey(type, false)?.apply {
                                    trackEvent(this, 0)
                                }
                                // The suffix starts from the row's current text and is replaced by
                                // the chosen range with spaces removed.
                                var suffixText: String? = mr.suffixTitle
                                val collection: List<HitchARFlowItemState> =
                                    mr.flowItems.map { fi ->
                                        if (fi == mf) {
                                            suffixText =
                                                HitchDateUtils.formatTimeRange(startTime, endTime)
                                                    .removeSpaces()
                                            fi.copy(
                                                selected = true,
                                                startTime = startTime,
                                                endTime = endTime
                                            )
                                        } else {
                                            // A time row allows one selection: the tapped item is
                                            // selected and stores the new start and end, and every
                                            // other selected item is cleared.
                                            if (fi.selected) {
                                                fi.copy(selected = false)
                                            } else {
                                                fi
                                            }
                                        }
                                    }
                                mr.copy(flowItems = collection, suffixTitle = suffixText.orEmpty())
                            } ?: mr
                        } else {
                            mr
                        }
                    } ?: row
                }
            // The tip and bottom status are recomputed from the new rows; updateBottomState reads
            // the status of the state before this change.
            val tipState = findMatchedTip(ls)
            setUiState(copy(bottomState = updateBottomState(ls, this), rowStates = ls, tipEntity = tipState))
        }
    }

    /**
     * Acts only on the flow row whose rowId equals action.type; an item id that is not in that row
     * leaves the row unchanged and tracks nothing.
     */
    private fun modifyFlowItem(action: HitchDriverAutoReceiveOrderUIAction.FlowItemModifyAction) {
        uiState.value?.apply {
            val ls =
                this.rowStates.map { row ->
                    (row as? HitchARFlowState)?.let { mr ->
                        if (mr.rowId == action.type) {
                            mr.flowItems.find { it.id == action.item.id }?.let { mi ->
                                val map = hashMapOf<String, String?>(
                                    "selectName" to mi.title
                                )
                                // isSelect is "0" only when an enabled item that is already
                                // selected is tapped in a multi-select row, or when the item is
                                // disabled; it is worked out before the limit check below, so a
                                // tap refused by the limit still tracks "1".
                                if (mi.enable) {
                                    map["isSelect"] =
                                        if (mi.selected && mr.maxSelectCount != 1) "0" else "1"
                                } else {
                                    map["isSelect"] = "0"
                                }
                                // Row 7 also reports whether the tapped item is enabled.
                                if (action.type == 7) {
                                    map["enable"] = if (mi.enable) "1" else "0"
                                }
                                extraParams = map
                                getRowKey(action.type, false)?.apply {
                                    trackEvent(this, 0)
                                }
                                val collection: List<HitchARFlowItemState> =
                                    if (mi.enable) {
                                        // With maxSelectCount 1, tapping the selected item keeps
                                        // it selected, so a single-select row cannot be emptied
                                        // here.
                                        if (mr.maxSelectCount == 1) {
                                            mr.flowItems.map { item ->
                                                if (item == mi) {
                                                    if (!item.selected) item.copy(selected = true) else item
                                                } else {
                                                    if (item.selected) {
                                                        item.copy(selected = false)
                                                    } else {
                                                        item
                                                    }
                                                }
                                            }
                                        } else {
                                            // 判断选择个数是否满足
                                            val count = mr.flowItems.count { it.selected }
                                            // A toggle is allowed below the limit, or at the limit
                                            // when it deselects. Example with maxSelectCount 3:
                                            // two selected plus a tap on a new item gives three;
                                            // three selected plus a tap on a new item shows
                                            // "最多选择3个" and changes nothing; three selected plus a
                                            // tap on a selected item gives two.
                                            if (count < mr.maxSelectCount || count == mr.maxSelectCount && mi.selected) {
                                                mr.flowItems.map {
                                                    if (it == mi) {
                                                        it.copy(selected = !it.selected)
                                                    } else {
                                                        it
                                                    }
                                                }
                                            } else {
                                                submitSingleEvent(
                                                    HitchDriverAutoReceiveOrderUISingleEvent.ShowToastEvent("最多选择${mr.maxSelectCount}个")
                                                )
                                                mr.flowItems
                                            }
                                        }
                                    } else {
                                        // Tapping a disabled item changes no selection, but the
                                        // tap is still tracked and the state is set again.
                                        mr.flowItems
                                    }
                                mr.copy(flowItems = collection)
                            } ?: mr
                        } else {
                            mr
                        }
                    } ?: row
                }
            val tipState = findMatchedTip(ls)
            setUiState(copy(bottomState = updateBottomState(ls, this), rowStates = ls, tipEntity = tipState))
        }
    }

    /**
     * Sets currentValue to the new progress on the matching slider row; the stored value is kept
     * even when it exceeds maxValue.
     */
    private fun modifySliderItem(action: HitchDriverAutoReceiveOrderUIAction.SliderItemModifyAction) {
        uiState.value?.apply {
            val ls =
                this.rowStates.map { row ->
                    (row as? HitchARSliderState)?.let { mr ->
                        if (mr.rowId == action.type) {
                            // Tracking shows "不限" when flag is set and progress is above maxValue,
                            // e.g. maxValue 100 and progress 101; otherwise it shows the number.
                            extraParams = mapOf(
                                "currentValue" to if (mr.flag && action.progress > mr.maxValue) "不限" else action.progress.toString()
                            )
                            // 埋点
                            getRowKey(action.type, false)?.apply {
                                trackEvent(this, 0)
                            }
                            mr.copy(currentValue = action.progress)
                        } else {
                            mr
                        }
                    } ?: row
                }
            val tipState = findMatchedTip(ls)
            setUiState(copy(bottomState = updateBottomState(ls, this), rowStates = ls, tipEntity = tipState))
        }
    }

    /**
     * Tracking uses action.phoneNotice, while the state flips the row's own on flag. Unlike the
     * other modify paths, the tip is not recomputed here, so tipEntity keeps its previous value.
     */
    private fun modifySwitchItem(action: HitchDriverAutoReceiveOrderUIAction.SwitchItemModifyAction) {
        extraParams = mapOf(
            "openStatus" to if (action.phoneNotice) "1" else "0"
        )
        getRowKey(action.rowId, false)?.apply {
            trackEvent(this, 0)
        }

        uiState.value?.apply {
            val ls =
                rowStates.map { row ->
                    (row as? HitchARSwitchState)?.let { mr ->
                        if (mr.rowId == action.rowId) {
                            mr.copy(on = !mr.on)
                        } else {
                            mr
                        }
                    } ?: row
                }
            setUiState(copy(bottomState = updateBottomState(ls, this), rowStates = ls))
        }
    }

    /**
     * Builds one tracking entry per row key from the current rows, plus common fields, and
     * replaces extraParams with it; callers pass 10 for draft, 11 for open, 12 for modify and 13
     * for close.
     */
    private fun submitBottomAction(actionType: Int) {
        val p =
            hashMapOf<String, String?>(
                "isCrossCity" to if (crossCity) "1" else "0",
                "mileage" to mileage.toString(),
                "driverJourneyGuid" to driverJourneyGuid.toString(),
                "actionType" to actionType.toString()
            )
        uiState.value?.apply {
            this.rowStates?.forEach { row ->
                when (row) {
                    is HitchARSliderState -> {
                        getRowKey(row.rowId, false)?.apply {
                            // Uses the same "不限" rule as modifySliderItem, so tracking shows the
                            // same text for a value past the maximum.
                            val value: String = if (row.flag && row.currentValue > row.maxValue) "不限" else row.currentValue.toString()
                            p[this] = value
                        }
                    }
                    is HitchARSwitchState -> {
                        getRowKey(row.rowId, false)?.apply {
                            val value = if (row.on) "1" else "0"
                            p[this] = value
                        }
                    }
                    is HitchARFlowState -> {
                        // Selected titles are joined with commas, e.g. titles A and B build
                        // ",A,B", and substring(1) below turns it into "A,B"; with nothing
                        // selected the value is "".
                        val builder = StringBuilder()
                        row.flowItems.filter { flowItem -> flowItem.selected }.forEach {
                            builder.append(",").append(it.title)
                        }
                        getRowKey(row.rowId, false)?.apply {
                            val value = if (builder.isNotEmpty()) builder.substring(1) else builder.toString()
                            p[this] = value
                        }
                    }

                    is HitchARTimeState -> {
                        getRowKey(row.rowId, false)?.apply {
                            // Only an item that is both enabled and selected gives a title;
                            // otherwise the value is "".
                            val item =
                                row.flowItems.find { item -> item.enable && item.selected }
                            val value = item?.title ?: ""
                            p[this] = value
                        }

                        // acceptTime is written even when the row key is null; with several time
                        // rows the last one wins.
                        p["acceptTime"] = row.suffixTitle
                    }
                }
            }
        }
        extraParams = p
        trackEvent("hitch_autoreceive_bottom_btn", 0)
    }

    /**
     * Does nothing when there is no UI state. Inside the coroutine, loading is shown, the settings
     * list is built (which also overwrites the local cache), the event is sent, and loading is
     * hidden after sendEvent returns. An unknown action name sends nothing but still toggles
     * loading.
     */
    private fun openOrModify(actionName: String) {
        uiState.value?.apply {
            viewModelScope.launch {
                submitSingleEvent(HitchDriverAutoReceiveOrderUISingleEvent.BtoLoadingEvent(true))
                val observer = getAsyncJsonPatchObserver2()
                val event =
                    when (actionName) {
                        openActionName -> {
                            AutoReceiveOpenPageActionEvent(
                                type = orderId ?: 0,
                                driverJourneyGuid = driverJourneyGuid ?: "",
                                crossCity = crossCity,
                                settings = observer
                            )
                        }

                        modifyActionName -> {
                            AutoReceiveModifyPageActionEvent(
                                type = orderId ?: 0,
                                driverJourneyGuid = driverJourneyGuid ?: "",
                                crossCity = crossCity,
                                settings = observer
                            )
                        }
                        else -> null
                    }
                event?.apply {
                    sendEvent(this)
                }
                submitSingleEvent(HitchDriverAutoReceiveOrderUISingleEvent.BtoLoadingEvent(false))
            }
        }
    }

    /**
     * Drops every space character: "a b  c" splits into a, b, an empty piece and c, which joins to
     * "abc"; a null receiver gives "".
     */
    private fun String?.removeSpaces(): String {
        val sb = StringBuilder("")
        this?.split(" ")?.forEach { sb.append(it) }
        return sb.toString()
    }

    /**
     * Reads the JSON list last written by getAsyncJsonPatchObserver2 or getComponentCallbacks
     * under the same key; when the key is missing the stored default "" is passed to the parser,
     * and the result may be null.
     */
    private fun getLocalCache(): List<HitchAutoReceiveLocalCache>? {
        return JsonWrapper.fromJson(
            HitchSPConfig.defaultSpHandle.getString(HitchSPConfig.autoReceiveSettingsKey(), ""),
            object : TypeReference<List<HitchAutoReceiveLocalCache>>() {}
        )
    }

    /**
     * Builds two lists in one pass: the returned list is the request payload and carries time
     * bounds, while the second list is saved to shared preferences, replacing whatever was stored
     * before. Rows whose type is not one of the four handled below are skipped, and rows that
     * produce no values are left out of both lists.
     */
    private fun getAsyncJsonPatchObserver2(): ArrayList<HitchAutoReceiveLocalCache> {
        val list = arrayListOf<HitchAutoReceiveLocalCache>()
        val localCacheList = arrayListOf<HitchAutoReceiveLocalCache>()
        uiState.value?.rowStates?.let { rows ->
            rows.forEach { row ->
                // 用于存储用户选择的时间信息
                var startTime: Long? = null
                var endTime: Long? = null
                // 构造接口请求需要的数据结构
                val ris = mutableListOf<String>()
                // 构造本地存储需要使用的数据结构
                val aris = mutableListOf<String>()
                when (row) {
                    is HitchARSwitchState -> {
                        ris.add(if (row.on) "1" else "0")
                        aris.add(if (row.on) "1" else "0")
                    }
                    is HitchARSliderState -> {
                        val value: String
                        // The fixed value 99999 is sent under the same condition in which tracking
                        // shows "不限".
                        if (row.flag && row.currentValue > row.maxValue) {
                            value = "99999"
                            ris.add(value)
                        } else {
                            ris.add(row.currentValue.toString())
                            value = row.currentValue.toString()
                        }
                        aris.add(value)
                    }
                    is HitchARFlowState -> {
                        // Flow rows send only items that are both selected and enabled, in both
                        // lists.
                        row.flowItems.filter { it.selected && it.enable }.forEach { fl ->
                            ris.add(fl.id.toString())
                            aris.add(fl.id.toString())
                        }
                    }

                    is HitchARTimeState -> {
                        row.flowItems.filter { it.selected }.forEach { fl ->
                            ris.add(fl.id.toString())
                            // Time items with actionType 5 are sent to the server but kept out of
                            // the local cache.
                            if (fl.actionType != 5) {
                                aris.add(fl.id.toString())
                            }
                            // Bounds of 0 or less become null; if several items are selected, the
                            // last one's bounds are used.
                            startTime = if (fl.startTime > 0) fl.startTime else null
                            endTime = if (fl.endTime > 0) fl.endTime else null
                        }
                    }

                    else -> {
                        // return@forEach ends only the current row, acting like continue.
                        return@forEach
                    }
                }
                // 只要不为空就记录
                if (ris.isNotEmpty()) {
                    list.add(HitchAutoReceiveLocalCache(row.rowId, ris, startTime, endTime))
                }
                if (aris.isNotEmpty()) {
                    localCacheList.add(HitchAutoReceiveLocalCache(row.rowId, aris))
                }
            }
        }
        // The cache is written before the list is returned, and so before the event is sent.
        HitchSPConfig.defaultSpHandle.putString(HitchSPConfig.autoReceiveSettingsKey(), JsonWrapper.toJson(localCacheList))
        return list
    }

    /**
     * Saves a draft: it tracks actionType 10, then stores the rows under the same key that
     * getAsyncJsonPatchObserver2 uses, with no time bounds, and always reports success through
     * SaveDraftCallbackEvent(true).
     */
    private fun getComponentCallbacks() {
        submitBottomAction(10)
        val list: MutableList<HitchAutoReceiveLocalCache> = arrayListOf<HitchAutoReceiveLocalCache>()
        uiState.value?.rowStates?.forEach { row ->
            // 构造本地存储需要使用的数据结构
            val ris = mutableListOf<String>()
            when (row) {
                is HitchARSwitchState -> {
                    ris.add(if (row.on) "1" else "0")
                }
                is HitchARSliderState -> {
                    val value: String
                    // Same 99999 rule as the request payload.
                    if (row.flag && row.currentValue > row.maxValue) {
                        value = "99999"
                        ris.add(value)
                    } else {
                        ris.add(row.currentValue.toString())
                        value = row.currentValue.toString()
                    }
                }
                is HitchARFlowState -> {
                    // Unlike the request payload, selected flow items are stored here even when
                    // disabled.
                    row.flowItems.filter { it.selected }.forEach { fl ->
                        ris.add(fl.id.toString())
                    }
                }

                is HitchARTimeState -> {
                    // As in the request cache, time items with actionType 5 are left out.
                    row.flowItems.filter { it.selected && it.actionType != 5 }.forEach { fl ->
                        ris.add(fl.id.toString())
                    }
                }

                else -> {
                    return@forEach
                }
            }
            // 只要不为空就记录
            if (ris.isNotEmpty()) {
                list.add(HitchAutoReceiveLocalCache(row.rowId, ris))
            }
        }
        HitchSPConfig.defaultSpHandle.putString(HitchSPConfig.autoReceiveSettingsKey(), JsonWrapper.toJson(list))
        submitSingleEvent(
            HitchDriverAutoReceiveOrderUISingleEvent.SaveDraftCallbackEvent(true)
        )
    }

    /**
     * Returns the first tip, in list order, whose rules all pass, or an empty
     * HitchARBottomTipState when none match or there are no tips. A rule whose row is missing is
     * skipped and counts as passed, so a tip with no applicable rules matches at once. The default
     * state argument reads the current UI state, which is why onStateChanged passes the incoming
     * bottom state instead.
     */
    fun findMatchedTip(
        copyRows: List<HitchARState>,
        state: HitchARBottomState? = uiState.value?.bottomState,
    ): HitchARBottomTipState {
        state?.tips?.let { tips ->
            for (tip in tips) {
                var matched = true
                for (rule in tip.rules) {
                    val row = copyRows.find { it.rowId == rule.rowId } ?: continue
                    if (rule is HitchARBottomTipRangeRule && row is HitchARSliderState) {
                        // Range bounds are inclusive: with min 10 and max 50, a slider at 50
                        // passes and one at 60 fails. A range rule on a row that is not a slider
                        // is ignored.
                        if (row.currentValue > rule.maxValue || row.currentValue < rule.minValue) {
                            matched = false
                        }
                    }
                    if (rule is AROBottomTipSelectRule) {
                        val ids =
                            when (row) {
                                is HitchARTimeState -> row.flowItems.filter { it.selected }.map { it.id }
                                is HitchARFlowState -> row.flowItems.filter { it.selected }.map { it.id }
                                else -> emptyList()
                            }
                        // Compares lists in order: selected ids come out in flowItems order, so a
                        // rule with [3,2] never matches [2,3], and any row type other than time or
                        // flow gives an empty list.
                        if (rule.itemIds != ids) {
                            matched = false
                        }
                    }
                }
                if (matched) {
                    return tip
                }
            }
        }
        return HitchARBottomTipState()
    }

    /**
     * Runs for each state the framework delivers. Each time row's suffix is rebuilt from its
     * selected item's stored millis; with none selected it becomes "", and with several the last
     * one wins.
     */
    override fun onStateChanged(state: HitchAutoReceiveOrderState) {
        val ls =
            state.rowStates.map { rs ->
                (rs as? HitchARTimeState)?.let {
                    var suffixText: String? = ""
                    it.copy(
                        flowItems =
                            it.flowItems.map { i ->
                                if (i.selected) {
                                    suffixText =
                                        HitchDateUtils.formatMillisRange(i.startTime.toString(), i.endTime.toString()).removeSpaces()
                                }
                                i
                            },
                        suffixTitle = suffixText.orEmpty()
                    )
                } ?: rs
            }
        // Storing this as orderState resets the baseline, so edits are measured against the latest
        // state the framework delivered.
        orderState = state.copy(rowStates = ls, tipEntity = findMatchedTip(ls, state.bottomState))
        setUiState(orderState)
    }

    /**
     * Any result that is not Success sets initSuccess to false; nothing changes while the UI state
     * is still null.
     */
    override fun onResult(result: Constant.Result) {
        super.onResult(result)
        val isSuccess = (result is Constant.Result.Success)
        uiState.value?.apply {
            // initSuccess follows whether the last result was a success.
            setUiState(copy(initSuccess = isSuccess))
        }
    }

    /**
     * Returns orderState through uiStateData, so the UI starts from the last baseline, or from the
     * default state before any arrives.
     */
    override fun createInitialUiState(): HitchAutoReceiveOrderState {
        return uiStateData
    }

    /**
     * Called through the CTI alias PopPage; null flags become false, a null type becomes 0, and
     * the condition is passed on as given, even null.
     */
    @CTIEventMethod(alias = "PopPage")
    fun popPage(
        @CTIEventParams(alias = "refresh") refresh: Boolean?,
        @CTIEventParams(alias = "showWXAlert") showWXAlert: Boolean?,
        @CTIEventParams(alias = "type") type: Int? = 0,
        @CTIEventParams(alias = "settings") condition: AutoReceiveCondition?,
    ) {
        submitSingleEvent(
            HitchDriverAutoReceiveOrderUISingleEvent.PopPageCallbackEvent(
                refresh ?: false,
                showWXAlert ?: false,
                type ?: 0,
                condition
            )
        )
    }

    /**
     * Called through the CTI alias FaceVerify and forwards the message to the UI as a single
     * event.
     */
    @CTIEventMethod(alias = "FaceVerify")
    fun faceVerify(@CTIEventParams(alias = "msg") faceMsg: String) {
        submitSingleEvent(
            HitchDriverAutoReceiveOrderUISingleEvent.FaceVerifyEvent(faceMsg)
        )
    }

    val uiStateData: HitchAutoReceiveOrderState
        get() = orderState

    override fun getPageNameForTrack(): String {
        return "hitch_autoreceive_edit"
    }

    /**
     * Null values become "", so the tracker always receives non-null strings.
     */
    override fun getInitBusinessParams(): Map<String, String> {
        return extraParams.mapValues { it.value.orEmpty() }
    }

    /**
     * Does nothing when there is no UI state. After sendEvent returns and loading is hidden, a
     * HitchAutoTakeOrderPopEvent with popEnabled true, popShown false and autoReceiveCount 0 is
     * posted to EventBus.
     */
    fun close() {
        uiState.value?.apply {
            viewModelScope.launch {
                submitSingleEvent(HitchDriverAutoReceiveOrderUISingleEvent.BtoLoadingEvent(true))
                val event =
                    AutoReceiveClosePageActionEvent(
                        type = orderId ?: 0,
                        driverJourneyGuid = driverJourneyGuid ?: ""
                    )
                event.apply {
                    sendEvent(this)
                }
                submitSingleEvent(HitchDriverAutoReceiveOrderUISingleEvent.BtoLoadingEvent(false))
                val eventType =
                    HitchAutoTakeOrderPopEvent().apply {
                        this.popEnabled = true
                        this.popShown = false
                        this.autoReceiveCount = 0
                    }
                EventBus.getDefault().post(eventType)
            }
        }
    }

    override fun onCleared() {
        // Undoes the registration made in init, so the bus stops delivering events to this
        // ViewModel once it is cleared.
        EventBus.getDefault().unregister(this)
        super.onCleared()
    }

    /**
     * Delivered on the main thread; only when isHealthStatementSuccess accepts the event does it
     * start the open flow, never the modify flow.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CommonPostEvent) {
        if (isHealthStatementSuccess(event)) {
            openOrModify(openActionName)
        }
    }
}
