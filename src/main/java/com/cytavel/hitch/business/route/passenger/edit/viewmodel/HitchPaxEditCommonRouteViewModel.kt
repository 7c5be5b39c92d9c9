/*
 * Runs a passenger's common-route edit page. It turns each UI action into a new copy of the
 * immutable state, a tracking event, a dialog or an outgoing add, edit or delete event. startPage
 * must be called first: it stores the route id, page type, user source and POI page starter that
 * later actions read, then calls init. State that arrives through onStateChanged is both shown and
 * kept in uiState2 as the baseline. Every local edit goes through emitState, which recomputes
 * dataChange against that baseline, and submit uses dataChange to decide whether an edit request
 * is sent at all.
 */
package com.cytavel.hitch.business.route.passenger.edit.viewmodel

import android.app.Application
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.viewModelScope
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.route.passenger.dialog.model.HitchCRPaxCountItemModel
import com.cytavel.hitch.business.route.passenger.dialog.model.HitchCRPaxCountModel
import com.cytavel.hitch.business.route.passenger.dialog.model.HitchCRPaxStartTimeModel
import com.cytavel.hitch.business.route.passenger.dialog.model.HitchCRPaxType
import com.cytavel.hitch.business.route.passenger.edit.ctievent.PaxCommonRouteAddActionEvent
import com.cytavel.hitch.business.route.passenger.edit.ctievent.PaxCommonRouteDeleteActionEvent
import com.cytavel.hitch.business.route.passenger.edit.ctievent.PaxCommonRouteEditActionEvent
import com.cytavel.hitch.business.route.passenger.edit.model.PaxCommonRouteAddModel
import com.cytavel.hitch.business.route.passenger.edit.ui.action.HitchPaxEditCommonRouteUIAction
import com.cytavel.hitch.business.route.passenger.edit.ui.event.HitchPaxEditCommonRouteUISingleEvent
import com.cytavel.hitch.business.route.passenger.edit.ui.state.HitchCommonRouteFlowItem
import com.cytavel.hitch.business.route.passenger.edit.ui.state.HitchPaxEditCommonRouteUIState
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mapcommon.poi.PoiPageStarter
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchResultItem
import com.cytavel.vehicle.ext.toDoubleOrDefault
import com.teldatro.cti.annotation.CTIEventMethod
import com.teldatro.cti.annotation.CTIEventParams
import com.teldatro.cti.annotation.CTIEventTarget
import com.teldatro.cti.pagestate.CTIViewModel
import com.teldatro.cti.utils.Constant
import kotlinx.coroutines.launch
import kotlin.properties.Delegates

/**
 * Registers this view model under the alias PaxCommonRoutePage, and popPage below carries its own
 * method alias, PopPage, for the same annotation mechanism.
 */
@CTIEventTarget(alias = "PaxCommonRoutePage")
class HitchPaxEditCommonRouteViewModel(
    application: Application,
) : CTIViewModel<HitchPaxEditCommonRouteUIState, HitchPaxEditCommonRouteUIAction, HitchPaxEditCommonRouteUISingleEvent>(application) {
    /**
     * Extra tracking fields that getInitBusinessParams returns. The map is empty until one of the
     * travel-day, order-type or fee modify branches replaces it, and each of those branches
     * replaces it whole with its own keys.
     */
    private var ubtParams: Map<String, String> = mapOf()
    /**
     * Baseline state last applied from outside in onStateChanged. It starts as a
     * default-constructed state, createInitialUiState returns it, and emitState compares every
     * local edit against it.
     */
    private var uiState2 = HitchPaxEditCommonRouteUIState()
    /**
     * Page type passed to startPage. Delegates.notNull throws if it is read before startPage, for
     * example when a PaxCRInitAction arrives first.
     */
    private var type by Delegates.notNull<Int>()
    /**
     * lateinit route id, so it has the same precondition: reading it before startPage throws.
     */
    private lateinit var editRouteId: String
    /**
     * Stays 1 until startPage overwrites it. It is sent as InformationFillingPageUserSource when
     * the page view starts and ends.
     */
    private var userSource: Int = 1
    /**
     * Built from the activity in startPage. dealStartAddress and dealEndAddress use it, so they
     * throw if they run before startPage.
     */
    private lateinit var poiPageStarter: PoiPageStarter
    override fun getBizTypeName() = BizTypeEnum.HITCH.bizType

    /**
     * startPage
     * @param activity AppCompatActivity
     * @param startPageType Int
     * @param itemId item id
     * @param userSource user source
     *
     */
    fun startPage(activity: AppCompatActivity, startPageType: Int, itemId: String, userSource: Int) {
        // The id and type are stored before init so that a later PaxCRInitAction can rebuild the
        // same request from the fields.
        this.editRouteId = itemId
        this.type = startPageType
        this.userSource = userSource
        // The starter is built before init runs, so address clicks work as soon as any state
        // exists.
        poiPageStarter = PoiPageStarter.DynamicBuilder().with(activity).build()
        // The init request carries the id and the type, both as strings. PaxCRInitAction sends the
        // identical map again.
        init(mapOf("initRequest" to mapOf("id" to itemId, "type" to startPageType.toString())))
    }

    /**
     * Dispatches each UI action. Most branches log a tracking event first and then change state,
     * open a dialog or start a request. The branches whose names end in UbtAction only track. The
     * second trackEvent argument is 0 for clicks and 3 for the system-notification expose action;
     * popPage also uses 3 when it reports the follow dialog.
     */
    override fun handleAction(action: HitchPaxEditCommonRouteUIAction) {
        when (action) {
            //生命周期
            is HitchPaxEditCommonRouteUIAction.LifecycleResume -> {
                // Resume and pause report page entry and exit with the same user source value.
                trackPageView(hashMapOf("InformationFillingPageUserSource" to userSource.toString()))
            }
            is HitchPaxEditCommonRouteUIAction.LifecyclePause -> {
                trackPageViewOut(hashMapOf("InformationFillingPageUserSource" to userSource.toString()))
            }
            //重新init
            is HitchPaxEditCommonRouteUIAction.PaxCRInitAction -> {
                // Re-init reuses the id and type stored by startPage, so it needs startPage to
                // have run.
                init(mapOf("initRequest" to mapOf("id" to editRouteId, "type" to type.toString())))
            }
            is HitchPaxEditCommonRouteUIAction.PaxCRRouteNameModifyAction -> {
                // Nothing happens before the first state exists. An unchanged name returns early,
                // so no state is re-emitted and dataChange is not recomputed.
                val oldState = uiState.value ?: return
                if (oldState.routeName == action.name) {
                    return
                }
                val newState = oldState.copy(
                    routeName = action.name
                )
                emitState(newState)
            }
            //开始地址点击
            is HitchPaxEditCommonRouteUIAction.PaxCRStartAddressClickAction -> {
                // The event is tracked right away, because dealStartAddress only launches a
                // coroutine and returns.
                trackEvent("hitch_passenger_route_start_poi", 0)
                dealStartAddress()
            }
            //结束地址点击
            is HitchPaxEditCommonRouteUIAction.PaxCREndAddressClickAction -> {
                trackEvent("hitch_passenger_route_end_poi", 0)
                dealEndAddress()
            }
            //出行时间变化
            is HitchPaxEditCommonRouteUIAction.PaxCRTravelDayItemModifyAction -> {
                // getInitBusinessParams returns this map, so it has to be assigned before trackEvent. It
                // is never cleared here, so later events keep the last value. ButtonSelectedState
                // is "0" when the tapped item was selected and "1" otherwise.
                ubtParams = mapOf(
                    "hitch_passenger_route_date_detail" to action.item.id.toString(),
                    "ButtonSelectedState" to if (action.item.selected) "0" else "1"
                )
                trackEvent("hitch_passenger_route_date", 0)
                handleTravelDayModify(action)
            }
            //顺路订单变化
            is HitchPaxEditCommonRouteUIAction.PaxCROrderTypeItemModifyAction -> {
                // Overwrites the map the travel-day branch may have set. Only this branch's two
                // keys remain for later tracking calls.
                ubtParams = mapOf(
                    "PassengerRouteCategoryType" to action.item.id.toString(),
                    "ButtonSelectedState" to if (action.item.selected) "0" else "1"
                )
                trackEvent("hitch_passenger_route_category", 0)
                handleOrderTypeModify(action)
            }
            //其它费用变化
            is HitchPaxEditCommonRouteUIAction.PaxCROtherFeeItemModifyAction -> {
                // Same pattern for the highway-fee chips. ButtonSelectedState reflects the item as
                // the action delivered it, before handleOtherFeeModify changes it.
                ubtParams = mapOf(
                    "PassengerRouteHighwayFeeType" to action.item.id.toString(),
                    "ButtonSelectedState" to if (action.item.selected) "0" else "1"
                )
                trackEvent("hitch_passenger_route_highwayFee", 0)
                handleOtherFeeModify(action)
            }
            // 乘车人数变化
            is HitchPaxEditCommonRouteUIAction.PaxCRPaxCountChangeAction -> {
                // No tracking here, because handlePaxCountChange logs its own confirm event before
                // it changes anything.
                handlePaxCountChange(action)
            }
            //提交
            is HitchPaxEditCommonRouteUIAction.PaxCRSubmitAction -> {
                trackEvent("hitch_passenger_route_Confirm", 0)
                submit()
            }
            //出发时间点击
            is HitchPaxEditCommonRouteUIAction.PaxCRStartTimeClickAction -> {
                trackEvent("hitch_passenger_route_departure_time", 0)
                // The dialog is fed from the current state through a single event, so no state
                // changes until a selection comes back as an action.
                showStartTimeDialog()//直接显示dialog
            }
            //乘车人数点击
            is HitchPaxEditCommonRouteUIAction.PaxCRPaxCountClickAction -> {
                trackEvent("hitch_passenger_route_numberOfPassengers", 0)
                showPaxCountDialog()//直接显示dialog
            }
            //出发时间选择变化
            is HitchPaxEditCommonRouteUIAction.PaxCRPaxStartTimeChangeAction -> {
                trackEvent("hitch_passenger_route_departure_time_frame_confirm", 0)
                // Only planStartTime and waitTime are replaced. maxWaitTime and
                // disablePublishJourneyTimeConfig keep their old values.
                val oldState = uiState.value ?: return
                val newSartTime = oldState.startTime.copy(
                    planStartTime = action.startTime,
                    waitTime = action.waitTime
                )
                val newState = oldState.copy(
                    startTime = newSartTime
                )
                emitState(newState)
            }
            //删除
            is HitchPaxEditCommonRouteUIAction.PaxCRDeleteAction -> {
                trackEvent("hitch_passenger_route_deleteFrame_Confirm", 0)
                // The route id is taken from the state at the moment of the action, before the
                // coroutine starts. The loading indicator is shown around sendEvent and hidden
                // once sendEvent returns.
                val curState = uiState.value ?: return
                viewModelScope.launch {
                    showLoading()
                    sendEvent(PaxCommonRouteDeleteActionEvent(curState.routeId))
                    hideLoading()
                }
            }
            is HitchPaxEditCommonRouteUIAction.PaxRouteNameClickUbtAction -> {
                trackEvent("hitch_passenger_route_name", 0)
            }
            is HitchPaxEditCommonRouteUIAction.PaxSystemNotifyExposeUbtAction -> {
                // Uses 3, the value this class passes for the expose action, while the click on
                // the same notification uses 0.
                trackEvent("hitch_passenger_route_SystemMessageNotification", 3)
            }
            is HitchPaxEditCommonRouteUIAction.PaxStartTimeCloseClickUbtAction -> {
                trackEvent("hitch_passenger_route_departure_time_frame_close", 0)
            }
            is HitchPaxEditCommonRouteUIAction.PaxSystemNotifyClickUbtAction -> {
                trackEvent("hitch_passenger_route_SystemMessageNotification", 0)
            }
            is HitchPaxEditCommonRouteUIAction.PaxPeopleCountCloseClickUbtAction -> {
                trackEvent("hitch_passenger_route_numberOfPassengers_frame_close", 0)
            }
            is HitchPaxEditCommonRouteUIAction.PaxFollowWXConfirmClickUbtAction -> {
                trackEvent("hitch_passenger_route_followOfficialAccountsFrame_follow", 0)
            }
            is HitchPaxEditCommonRouteUIAction.PaxFollowWXCloseClickUbtAction -> {
                trackEvent("hitch_passenger_route_followOfficialAccountsFrame_close", 0)
            }
            is HitchPaxEditCommonRouteUIAction.PaxDeleteClickUbtAction -> {
                trackEvent("hitch_passenger_route_delete", 0)
            }
            is HitchPaxEditCommonRouteUIAction.PaxDeleteCancelClickUbtAction -> {
                trackEvent("hitch_passenger_route_deleteFrame_Cancel", 0)
            }
        }
    }

    private fun emitState(newState: HitchPaxEditCommonRouteUIState) {
        // dataChange is measured against uiState2, the last state applied from outside through
        // onStateChanged, not against the previous emitted state. Editing a field and then changing it
        // back gives dataChange false again, and submit then skips the edit request.
        setUiState(newState.copy(dataChange = uiState2.hasChange(newState)))
    }

    // Ids of the items that are both selected and enabled
    private fun selectedIds(flowItems: List<HitchCommonRouteFlowItem>): List<Int> {
        // Disabled items are dropped even when they are marked selected. For example, items 1
        // (selected, enabled), 2 (selected, disabled) and 3 (not selected) give [1].
        return flowItems.filter { it.selected && it.enable }.map { it.id }
    }

    /**
     * Copies the four start-time fields from the current state into the dialog model. If there is
     * no state yet, nothing is shown.
     */
    private fun showStartTimeDialog() {
        uiState
            .value
            ?.let {
                val model = HitchCRPaxStartTimeModel(
                    planStartTime = it.startTime.planStartTime,
                    waitTime = it.startTime.waitTime,
                    maxWaitTime = it.startTime.maxWaitTime,
                    disablePublishJourneyTimeConfig = it.startTime.disablePublishJourneyTimeConfig
                )
                submitSingleEvent(HitchPaxEditCommonRouteUISingleEvent.PaxCRShowPaxStartTimeDialogEvent(model))
            }
    }

    private fun showPaxCountDialog() {
        uiState
            .value
            ?.let {
                val mainTitle = it.paxCount.mainTitle
                val subTitle = it.paxCount.subTitle
                // Each count item maps one to one into a dialog item, in the same order. The inner
                // it shadows the outer state inside this lambda.
                val items = it.paxCount.items.map {
                    HitchCRPaxCountItemModel(
                        itemType = it.itemType,
                        peopleName = it.peopleName,
                        peopleDesc = it.peopleDesc,
                        value = it.value,
                    )
                }
                val model = HitchCRPaxCountModel(
                    mainTitle = mainTitle,
                    subTitle = subTitle,
                    items = items
                )
                submitSingleEvent(HitchPaxEditCommonRouteUISingleEvent.PaxCRShowPaxCountDialogEvent(model))
            }
    }

    /**
     * Checks the start address before the end address, so when both are missing only the start
     * toast is shown. Either toast stops the submit before any coroutine starts.
     */
    private fun submit() {
        val oldState = uiState.value ?: return
        if (oldState.startAddress.shortAddr.isEmpty()) {
            submitSingleEvent(HitchPaxEditCommonRouteUISingleEvent.ToastEvent("请完善出发地点"))
            return
        }
        if (oldState.endAddress.shortAddr.isEmpty()) {
            submitSingleEvent(HitchPaxEditCommonRouteUISingleEvent.ToastEvent("请完善到达地点"))
            return
        }
        viewModelScope.launch {
            // The payload is built from the state captured above. An empty route name becomes
            // "路线". peopleCount is the sum of all count items, so adult 2, children 1 and young
            // children 0 gives 3. The three id lists hold only items that are both selected and
            // enabled.
            val newEvent = PaxCommonRouteAddModel(
                routeId = oldState.routeId,
                routeName = oldState.routeName.ifEmpty { "路线" },
                startAddress = oldState.startAddress,
                endAddress = oldState.endAddress,
                travelDay = selectedIds(oldState.travelDay.flowItems),
                planStartTime = oldState.startTime.planStartTime,
                waitTime = oldState.startTime.waitTime,
                peopleCount = oldState.paxCount.items.sumOf { it.value },
                orderType = selectedIds(oldState.orderType.flowItems),
                highWayFee = selectedIds(oldState.highWayFee.flowItems)
            )
            // An empty routeId always sends an add request. A non-empty id sends an edit request
            // only when dataChange is true; otherwise the coroutine ends without showing loading
            // or sending anything.
            if (oldState.routeId.isEmpty()) {
                showLoading()
                sendEvent(PaxCommonRouteAddActionEvent(newEvent))
            } else {
                if (!oldState.dataChange) {
                    return@launch
                }
                showLoading()
                sendEvent(PaxCommonRouteEditActionEvent(newEvent))
            }
            // Reached after either request is sent. The early return for an unchanged edit skips
            // it, and loading was never shown on that path.
            hideLoading()
        }
    }

    /**
     * Applies one tap to the highway-fee chips. With maxSelectCount 1 the chips act as a single
     * choice: the tapped enabled chip becomes selected, tapping it again leaves it selected, and
     * every other enabled selected chip is cleared. Otherwise, if the number of selected chips has
     * reached the limit, a tap can only deselect; below the limit the tapped chip toggles. For
     * example, with a limit of 2 and chips 1 and 2 selected, tapping 3 changes nothing and tapping
     * 1 deselects it. Disabled chips are never changed.
     */
    private fun handleOtherFeeModify(action: HitchPaxEditCommonRouteUIAction.PaxCROtherFeeItemModifyAction) {
        val orderState = uiState.value ?: return
        val maxSelectCount = orderState.highWayFee.maxSelectCount
        val flowItems = orderState.highWayFee.flowItems
        val newFlowItems = when (maxSelectCount) {
            1 -> flowItems.map { element ->
                if (!element.enable) {
                    return@map element
                }
                when {
                    element.id == action.item.id -> {
                        // A chip that is already selected stays as it is, so a single-choice group
                        // cannot be emptied by tapping.
                        element.selected.takeIf {
                            !it
                        }?.run {
                            element.copy(selected = true)
                        } ?: element
                    }
                    element.selected -> {
                        element.copy(selected = false)
                    }
                    else -> {
                        element
                    }
                }
            }
            else -> {
                // The count includes selected chips that are disabled, so they take up part of the
                // limit. A maxSelectCount of 0 or below also lands here, and the count is then
                // always at or above it.
                val count = flowItems.filter { it.selected }.size
                val max = count >= maxSelectCount
                if (max) {
                    flowItems.map {
                        if (!it.enable) {
                            return@map it
                        }
                        if (it.id == action.item.id && it.selected) {
                            it.copy(selected = false)
                        } else {
                            it
                        }
                    }
                } else {
                    flowItems.map {
                        if (!it.enable) {
                            return@map it
                        }
                        if (it.id == action.item.id) {
                            it.copy(selected = !it.selected)
                        } else {
                            it
                        }
                    }
                }
            }
        }
        val newHighWayFeeUIState = orderState.highWayFee.copy(
            flowItems = newFlowItems
        )
        val newUIState = orderState.copy(
            highWayFee = newHighWayFeeUIState
        )
        emitState(newUIState)
    }

    /**
     * Opens the POI search for the destination and waits for its result in a coroutine. The new
     * state is built from the state captured when the click happened.
     */
    private fun dealEndAddress() {
        uiState.value?.let { state ->
            viewModelScope.launch {
                val isDefaultAddr = state.endAddress.shortAddr.isNullOrEmpty()
                // With no end address yet, the search is centred on the last known location, using
                // empty strings and 0.0 when there is none. Otherwise it is centred on the current
                // end address and its city.
                val intent = if (isDefaultAddr) {
                    val lastLocation = LocationManager.getInstance()?.getLastLocation()
                    // This call differs from the one in dealStartAddress only in the title and in
                    // the second-to-last argument, which is 2 here and 1 there.
                    poiPageStarter.startPoiSearch(
                        2,
                        "请选择到达地点",
                        "",
                        lastLocation?.city ?: "",
                        lastLocation?.cityCode ?: "",
                        lastLocation?.latitude ?: 0.0,
                        lastLocation?.longitude ?: 0.0,
                        lastLocation?.poiName,
                        2,
                        1
                    )
                } else {
                    val cityName = state.endAddress.cityName ?: ""
                    val cityCode = state.endAddress.cityCode ?: ""
                    val startLat = state.endAddress.lat.toDoubleOrDefault(0.0)
                    val startLng = state.endAddress.lon.toDoubleOrDefault(0.0)
                    poiPageStarter.startPoiSearch(
                        2,
                        "请选择到达地点",
                        "",
                        cityName,
                        cityCode,
                        startLat,
                        startLng,
                        null,
                        2,
                        1
                    )
                } as? Intent
                // The as? Intent above turns any result that is not an Intent into null. Only a
                // SearchResultItem under key.search.result is used, and state is emitted only when
                // the converted address differs from the current one.
                intent?.getSerializableExtra("key.search.result")?.let {
                    if (it is SearchResultItem) {
                        val routeAddr = it.toRouteAddr()
                        if (state.endAddress != routeAddr) {
                            val newUIState = state.copy(
                                endAddress = routeAddr
                            )
                            emitState(newUIState)
                        }
                    }
                }
            }
        }
    }

    /**
     * Same flow as dealEndAddress, but for the start address, with the start title and 1 as the
     * second-to-last search argument.
     */
    private fun dealStartAddress() {
        uiState.value?.let { state ->
            viewModelScope.launch {
                val isDefaultAddr = state.startAddress.shortAddr.isNullOrEmpty()
                val intent = if (isDefaultAddr) {
                    val lastLocation = LocationManager.getInstance()?.getLastLocation()
                    poiPageStarter.startPoiSearch(
                        2,
                        "请选择出发地点",
                        "",
                        lastLocation?.city ?: "",
                        lastLocation?.cityCode ?: "",
                        lastLocation?.latitude ?: 0.0,
                        lastLocation?.longitude ?: 0.0,
                        lastLocation?.poiName,
                        1,
                        1
                    )
                } else {
                    val cityName = state.startAddress.cityName ?: ""
                    val cityCode = state.startAddress.cityCode ?: ""
                    val startLat = state.startAddress.lat.toDoubleOrDefault(0.0)
                    val startLng = state.startAddress.lon.toDoubleOrDefault(0.0)
                    poiPageStarter.startPoiSearch(
                        2,
                        "请选择出发地点",
                        "",
                        cityName,
                        cityCode,
                        startLat,
                        startLng,
                        null,
                        1,
                        1
                    )
                } as? Intent
                intent?.getSerializableExtra("key.search.result")?.let {
                    if (it is SearchResultItem) {
                        val routeAddr = it.toRouteAddr()
                        if (state.startAddress != routeAddr) {
                            val newUIState = state.copy(
                                startAddress = routeAddr
                            )
                            emitState(newUIState)
                        }
                    }
                }
            }
        }
    }

    /**
     * Applies the same selection rules as handleOtherFeeModify to the order-type chips: single
     * choice when maxSelectCount is 1, otherwise limited toggling. Disabled chips are never
     * changed.
     */
    private fun handleOrderTypeModify(action: HitchPaxEditCommonRouteUIAction.PaxCROrderTypeItemModifyAction) {
        val orderState = uiState.value ?: return
        val maxSelectCount = orderState.orderType.maxSelectCount
        val flowItems = orderState.orderType.flowItems
        val newFlowItems = when (maxSelectCount) {
            1 -> flowItems.map { element ->
                if (!element.enable) {
                    return@map element
                }
                when {
                    element.id == action.item.id -> {
                        element.selected.takeIf {
                            !it
                        }?.run {
                            element.copy(selected = true)
                        } ?: element
                    }
                    element.selected -> {
                        element.copy(selected = false)
                    }
                    else -> {
                        element
                    }
                }
            }
            else -> {
                val count = flowItems.filter { it.selected }.size
                val max = count >= maxSelectCount
                if (max) {
                    flowItems.map {
                        if (!it.enable) {
                            return@map it
                        }
                        if (it.id == action.item.id && it.selected) {
                            it.copy(selected = false)
                        } else {
                            it
                        }
                    }
                } else {
                    flowItems.map {
                        if (!it.enable) {
                            return@map it
                        }
                        if (it.id == action.item.id) {
                            it.copy(selected = !it.selected)
                        } else {
                            it
                        }
                    }
                }
            }
        }
        val newOrderTypeUIState = orderState.orderType.copy(
            flowItems = newFlowItems
        )
        val newUIState = orderState.copy(
            orderType = newOrderTypeUIState
        )
        emitState(newUIState)
    }

    /**
     * Applies the same selection rules to the travel-day chips. With a limit of 3 and days 1, 2
     * and 3 selected, tapping day 4 changes nothing and tapping day 2 deselects it.
     */
    private fun handleTravelDayModify(action: HitchPaxEditCommonRouteUIAction.PaxCRTravelDayItemModifyAction) {
        val travelDayState = uiState.value ?: return
        val maxSelectCount = travelDayState.travelDay.maxSelectCount
        val flowItems = travelDayState.travelDay.flowItems

        val newFlowItems = when (maxSelectCount) {
            1 -> flowItems.map { element ->
                if (!element.enable) {
                    return@map element
                }
                when {
                    element.id == action.item.id -> {
                        element.selected.takeIf {
                            !it
                        }?.run {
                            element.copy(selected = true)
                        } ?: element
                    }
                    element.selected -> {
                        element.copy(selected = false)
                    }
                    else -> {
                        element
                    }
                }
            }
            else -> {
                val count = flowItems.filter { it.selected }.size
                val max = count >= maxSelectCount
                if (max) {
                    flowItems.map {
                        if (!it.enable) {
                            return@map it
                        }
                        if (it.id == action.item.id && it.selected) {
                            it.copy(selected = false)
                        } else {
                            it
                        }
                    }
                } else {
                    flowItems.map {
                        if (!it.enable) {
                            return@map it
                        }
                        if (it.id == action.item.id) {
                            it.copy(selected = !it.selected)
                        } else {
                            it
                        }
                    }
                }
            }
        }
        val newTravelDayUIState = travelDayState.travelDay.copy(
            flowItems = newFlowItems
        )
        val newUIState = travelDayState.copy(
            travelDay = newTravelDayUIState
        )
        emitState(newUIState)
    }

    /**
     * Copies the three counts from the action onto the items by their type, then uses the new
     * total to gate the order-type chips. The branches that compare against the old value keep the
     * same number either way, so every item ends up equal to the action's count for its type.
     */
    private fun handlePaxCountChange(action: HitchPaxEditCommonRouteUIAction.PaxCRPaxCountChangeAction) {
        trackEvent("hitch_passenger_route_numberOfPassengers_frame_confirm", 0)
        val oldState = uiState.value ?: return
        val items = oldState.paxCount.items.map { paxCRPaxCountItemUIState ->
            paxCRPaxCountItemUIState.copy(
                value = with(paxCRPaxCountItemUIState.itemType) {
                    // Each item takes the count that matches its type. Any type other than adult
                    // or children takes youngChildren.
                    when {
                        this == HitchCRPaxType.ADULT.type -> {
                            if (paxCRPaxCountItemUIState.value == action.adult) {
                                paxCRPaxCountItemUIState.value
                            } else {
                                action.adult
                            }
                        }
                        this == HitchCRPaxType.CHILDREN.type -> {
                            if (paxCRPaxCountItemUIState.value == action.children) {
                                paxCRPaxCountItemUIState.value
                            } else {
                                action.children
                            }
                        }
                        else -> {
                            if (paxCRPaxCountItemUIState.value == action.youngChildren) {
                                paxCRPaxCountItemUIState.value
                            } else {
                                action.youngChildren
                            }
                        }
                    }
                }
            )
        }
        // The total covers every item. Adult 3, children 1 and young children 0 gives 4, which
        // reaches the threshold below.
        val allCount = items.sumOf { it.value }
        // Despite its name, this value holds the order-type items. At 4 or more passengers, the
        // item titled "拼座" is unselected and disabled. Below 4, every disabled order-type item is
        // enabled again, not only that one, and its selection stays cleared.
        val travelDayFlowItems = if (allCount >= 4) {
            oldState.orderType.flowItems.map {
                if (it.title == "拼座") {
                    it.copy(selected = false, enable = false)
                } else {
                    it
                }
            }
        } else {
            oldState.orderType.flowItems.map {
                if (!it.enable) {
                    it.copy(enable = true)
                } else {
                    it
                }
            }
        }
        val newState = oldState.copy(
            paxCount = oldState.paxCount.copy(
                items = items
            ),
            orderType = oldState.orderType.copy(
                flowItems = travelDayFlowItems
            )
        )
        emitState(newState)
    }

    /**
     * Replaces the state as a whole, so dataChange is taken from the incoming state unchanged. It
     * is recomputed only on the next local edit through emitState.
     */
    override fun onStateChanged(state: HitchPaxEditCommonRouteUIState) {
        super.onStateChanged(state)
        // uiState2 is the baseline that emitState compares against and that createInitialUiState returns,
        // so it must be updated before setUiState publishes the new state.
        uiState2 = state
        setUiState(state)
    }

    /**
     * Sets showLoadingResultAnim to 1 for a Success result and to 2 for any other result. It calls
     * setUiState directly, so dataChange keeps its value, and nothing happens before the first
     * state exists.
     */
    override fun onResult(result: Constant.Result) {
        super.onResult(result)
        val isSucc = result is Constant.Result.Success
        uiState.value?.let {
            setUiState(
                it.copy(
                    showLoadingResultAnim = if (isSucc) 1 else 2
                )
            )
        }
    }

    private companion object {
        /**
         * Builds a fresh route address from a search result. name becomes shortAddr, address
         * becomes longAddr, lng becomes lon and businessArea becomes bizArea; the other fields
         * copy across by the same name. shortAddr is the field that submit and the address clicks
         * test for emptiness.
         */
        private fun SearchResultItem.toRouteAddr(): HitchRouteAddr {
            return HitchRouteAddr().also {
                it.shortAddr = name
                it.longAddr = address
                it.lat = lat
                it.lon = lng
                it.cityCode = cityCode
                it.cityName = cityName
                it.adCode = adCode
                it.poiId = poiId
                it.recommend = recommend
                it.addrType = addrType
                it.adName = adName
                it.bizArea = businessArea
            }
        }
    }

    /**
     * Passes page-close options to the UI as a single event. Missing values become refresh true,
     * showWXAlert false and empty strings. The value arriving under alias redirectUnBindH5Url is
     * passed on as redirectBindH5Url. The follow-dialog event is tracked with 3 only when
     * showWXAlert is true.
     */
    @CTIEventMethod(alias = "PopPage")
    fun popPage(
        @CTIEventParams(alias = "refresh") refresh: Boolean?,
        @CTIEventParams(alias = "showWXAlert") showWXAlert: Boolean?,
        @CTIEventParams(alias = "redirectMiniProgramPath") redirectMiniProgramPath: String?,
        @CTIEventParams(alias = "miniProgramId") miniProgramId: String?,
        @CTIEventParams(alias = "redirectUnBindH5Url") redirectBindH5Url: String?,
    ) {
        if (showWXAlert == true) {
            trackEvent("hitch_passenger_route_followOfficialAccountsFrame", 3)
        }
        submitSingleEvent(
            HitchPaxEditCommonRouteUISingleEvent.PaxCRPopPageEvent(
                refresh = refresh ?: true,
                showWXAlert = showWXAlert ?: false,
                redirectMiniProgramPath = redirectMiniProgramPath ?: "",
                miniProgramId = miniProgramId ?: "",
                redirectBindH5Url = redirectBindH5Url ?: ""
            )
        )
    }

    /**
     * Returns the baseline. Before any onStateChanged call this is the default-constructed state.
     */
    override fun createInitialUiState(): HitchPaxEditCommonRouteUIState {
        return uiState2
    }

    override fun getPageNameForTrack(): String {
        return "hitch_passengers_routes_information_filling_page"
    }

    /**
     * Returns whatever ubtParams holds at the moment of the call, which is an empty map before any
     * chip action.
     */
    override fun getInitBusinessParams(): Map<String, String> {
        return ubtParams
    }
}
