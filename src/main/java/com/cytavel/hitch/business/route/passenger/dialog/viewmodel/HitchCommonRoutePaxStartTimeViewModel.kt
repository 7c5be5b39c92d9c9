/*
 * Drives a start-time picker made of hour and minute wheels, which are stored as indices into
 * fixed lists, along with a wait time. createInitialUiState builds only the wheel labels.
 * setPaxStartTimeModel then turns the planned time string into indices and fills in the wait time
 * and the disabled-time config. Index actions move the wheels, and WaitTimeUpdate adds to the wait
 * time. Confirm turns the indices back into an "HH:mm" string and emits it with the wait time, so
 * the labels and these lists must stay in the same order.
 */
package com.cytavel.hitch.business.route.passenger.dialog.viewmodel

import android.app.Application

import com.cytavel.hitch.business.model.details.model.entity.DisablePublishJourneyTimeConfig
import com.cytavel.hitch.business.route.passenger.dialog.model.HitchCRPaxStartTimeModel
import com.cytavel.hitch.business.route.passenger.dialog.ui.action.HitchCommonRoutePaxStartTimeUIAction
import com.cytavel.hitch.business.route.passenger.dialog.ui.event.HitchCommonRoutePaxStartTimeUISingleEvent
import com.cytavel.hitch.business.route.passenger.dialog.ui.state.HitchCommonRoutePaxStartTimeUIState
import com.cytavel.mvi.core.MVIAndroidViewModel

class HitchCommonRoutePaxStartTimeViewModel(application: Application) :
    MVIAndroidViewModel<HitchCommonRoutePaxStartTimeUIState, HitchCommonRoutePaxStartTimeUIAction, HitchCommonRoutePaxStartTimeUISingleEvent>(application) {

    private var paxStartTimeModel: HitchCRPaxStartTimeModel? = null
    /**
     * Entries have no leading zero, so a planned hour can be matched after one leading "0" is
     * stripped.
     */
    private val hours = arrayListOf("0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23")
    /**
     * Minutes come in five-minute steps. A planned minute that falls off a step, such as "07", is
     * not found.
     */
    private val minutes = arrayListOf("00", "05", "10", "15", "20", "25", "30", "35", "40", "45", "50", "55")


    /**
     * Each label is its list entry plus a suffix, so a label's index equals its entry's index. The
     * indices and wait time keep the state's defaults until setPaxStartTimeModel runs.
     */
    override fun createInitialUiState(): HitchCommonRoutePaxStartTimeUIState {
        val hourUnits = hours.map {
            it + "点"
        }
        val minuteUnits = minutes.map {
            it + "分"
        }
        return HitchCommonRoutePaxStartTimeUIState(
            hourList = hourUnits,
            minuteList = minuteUnits
        )
    }


    /**
     * The model is stored even when there is no state yet, but in that case the state is not
     * updated. For example, "07:30" becomes "7:30", giving hour index 7 and minute index 6, and
     * "00:15" becomes "0:15", giving hour index 0.
     */
    fun setPaxStartTimeModel(paxStartTimeModel: HitchCRPaxStartTimeModel?) {
        this.paxStartTimeModel = paxStartTimeModel

        uiState.value?.let { oldState ->
            //计划出发时间，默认8:00
            var currentTime = "8:00"
            paxStartTimeModel?.planStartTime?.let {
                currentTime = it
            }
            //去掉小时开头的0
            if (currentTime.startsWith("0")) {
                currentTime = currentTime.substring(1)
            }
            val currentTimeArray = currentTime.split(":")
            // indexOf returns -1 for a part that is not in the list, so "8:07" gives minuteIndex
            // -1. The "8" and "00" defaults apply only when that part of the split is missing.
            val hourIndex = hours.indexOf(currentTimeArray.getOrNull(0) ?: "8")
            val minuteIndex = minutes.indexOf(currentTimeArray.getOrNull(1) ?: "00")

            //等待时间
            val waitTime = paxStartTimeModel?.waitTime ?: 0

            //不可以选择的时间区间
            val disablePublishJourneyTimeConfig = paxStartTimeModel?.disablePublishJourneyTimeConfig

            val newState = oldState.copy(
                hourIndex = hourIndex,
                minuteIndex = minuteIndex,
                waitTime = waitTime,
                disablePublishJourneyTimeConfig = disablePublishJourneyTimeConfig ?: DisablePublishJourneyTimeConfig()
            )

            setUiState(newState)
        }
    }

    /**
     * Indices from the change actions are stored exactly as given, and confirm falls back when one
     * is out of range.
     */
    override fun handleAction(action: HitchCommonRoutePaxStartTimeUIAction) {
        when(action) {
            is HitchCommonRoutePaxStartTimeUIAction.HourIndexChange -> {
                uiState.value?.let {
                    val newState = it.copy(
                        hourIndex = action.index
                    )
                    setUiState(newState)
                }
            }
            is HitchCommonRoutePaxStartTimeUIAction.MinuteIndexChange -> {
                uiState.value?.let {
                    val newState = it.copy(
                        minuteIndex = action.index
                    )
                    setUiState(newState)
                }
            }
            is HitchCommonRoutePaxStartTimeUIAction.PaxStartTimeConfirm -> {
                uiState.value?.let { oldState ->
                    var hourStr = hours.getOrNull(oldState.hourIndex) ?: "8"
                    // Single-digit hours are padded to two digits, so index 7 becomes "07".
                    hourStr = if (hourStr.length == 1) "0" + hourStr else hourStr
                    val minuteStr = minutes.getOrNull(oldState.minuteIndex) ?: "00"
                    submitSingleEvent(HitchCommonRoutePaxStartTimeUISingleEvent.SureToResultEvent("$hourStr:$minuteStr", oldState.waitTime))
                }
            }
            is HitchCommonRoutePaxStartTimeUIAction.WaitTimeUpdate -> {
                uiState.value?.let { oldState ->
                    val newState = oldState.copy(
                        waitTime = oldState.waitTime + action.changeTime
                    )

                    setUiState(newState)
                }
            }
        }
    }
}
