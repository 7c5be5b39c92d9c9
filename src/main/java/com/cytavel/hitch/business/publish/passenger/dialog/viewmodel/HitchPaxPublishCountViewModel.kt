/*
 * Backs a passenger count dialog. It keeps adult, child and infant counts, a switch for booking on
 * behalf of someone else, and that person's phone number with its check result. UI actions come in
 * through handleAction and go to one of three private handlers. Each handler updates the mirrored
 * fields, then publishes a copied state through setUiState. createInitialUiState builds the
 * starting list from built-in defaults or from paxCountConfig, then copies the counts back into
 * the fields. Count changes and switch toggles also send tracking events through HitchUbt, and
 * phone checks run as a coroutine in viewModelScope.
 */
package com.cytavel.hitch.business.publish.passenger.dialog.viewmodel

import android.app.Application

import androidx.lifecycle.viewModelScope

import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.hitch.business.publish.passenger.dialog.model.HitchPaxCountConfigModel
import com.cytavel.hitch.business.route.passenger.dialog.model.HitchCRPaxType
import com.cytavel.hitch.business.publish.passenger.dialog.ui.action.HitchPaxPublishCountUIAction
import com.cytavel.hitch.business.publish.passenger.dialog.ui.event.HitchPaxPublishCountUISingleEvent
import com.cytavel.hitch.business.publish.passenger.dialog.ui.state.HitchPaxPublishCountUIState
import com.cytavel.hitch.business.publish.passenger.dialog.ui.state.PaxPublishChoosePaxCountItemState
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.mvi.core.MVIAndroidViewModel

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class HitchPaxPublishCountViewModel(application: Application) :
    MVIAndroidViewModel<HitchPaxPublishCountUIState, HitchPaxPublishCountUIAction, HitchPaxPublishCountUISingleEvent>(application) {

    /** 1 成人  2 儿童  3 婴幼儿*/
    var adultCount = 0
    /**
     * These counts mirror the counts in the uiState list. updatePaxCount and createInitialUiState
     * write them, and the tracking in onAgentCallSwitched reads them to report seat totals.
     */
    var childCount = 0
    var infantCount = 0

    //服务器返回的乘客类型相关文案
    var paxCountConfig: HitchPaxCountConfigModel? = null

    //是否可以帮他人叫车（成人数大于0）
    var agentCallResult = true

    //叫车开关是否打开
    var agentCallSwitchOpen = false

    //帮人叫车手机号码
    var agentCallPhoneNum = ""

    //帮人叫车手机号码提示文案
    var agentCallPhoneTip = ""

    //帮人叫车手机号码校验结果码
    var agentCallPhoneType = 0

    /**
     * Holds the latest phone check. updateAgentCallPhoneNum cancels it before starting another, so
     * a slower, older request stops running once a newer number is submitted.
     */
    private var agentCallJob: Job? = null
    /**
     * These four values are only read here as tracking parameters. crossCity is sent as "1" for
     * true and "2" for false.
     */
    var journeyDistance = 0
    var crossCity = true
    var popType = 1
    var depCity = ""

    /**
     * Each of the three action types maps to exactly one handler. No handler returns a value; all
     * results reach the UI through setUiState.
     */
    override fun handleAction(action: HitchPaxPublishCountUIAction) {
        when (action) {
            is HitchPaxPublishCountUIAction.PaxCountUpdate -> {
                updatePaxCount(action.paxType, action.count)
            }
            is HitchPaxPublishCountUIAction.IsAgentCall -> {
                onAgentCallSwitched(action.isAgentCall)
            }
            is HitchPaxPublishCountUIAction.UpdateAgentCallPhoneNum -> {
                updateAgentCallPhoneNum(
                    action.checkedCallCarForOther,
                    action.callCarForOtherTelephoneNumber,
                    action.errorMsgCallCarFoOther,
                    action.errorCodeCallCarForOther
                )
            }
        }
    }

    private fun updatePaxCount(paxType: Int, count: Int) {
        // Read before the state is replaced. It falls back to 0 when there is no state or no list
        // entry of this type, so in that case any positive count is logged as an add.
        val previousCount = uiState.value?.paxCountList?.firstOrNull { it.paxType == paxType }?.count ?: 0
        uiState.value?.run {
            // Only an adult change recomputes this flag; child and infant changes keep the current
            // value. For example, adults going from 1 to 0 gives false, and the next step then
            // forces the switch closed even if the user had opened it.
            val isCanAgentCall = if (paxType == ADULT_TYPE) count > 0 else isCanAgentCall
            // Type codes other than 1, 2 and 3 match no branch, so no field changes, no list entry
            // is replaced and no tracking event is sent.
            when (paxType) {
                ADULT_TYPE -> adultCount = count
                CHILDREN_TYPE -> childCount = count
                YOUNG_CHILDREN_TYPE -> infantCount = count
            }
            val isAgentCallSwitchOpen = isCanAgentCall && isAgentCallSwitchOpen
            // Rebuilds the list in its existing order and replaces only the entry whose type
            // matches. All other entries are added back unchanged.
            val paxCountList = mutableListOf<PaxPublishChoosePaxCountItemState>().apply {
                this@run.paxCountList.forEach { item ->
                    if (item.paxType == paxType) {
                        this.add(item.copy(count = count))
                    } else {
                        this.add(item)
                    }
                }
            }
            // buttonAshOrNot uses adultCount after it was just updated. It is true exactly when no
            // adult remains, even when this change was to children or infants.
            setUiState(
                copy(
                    paxCountList = paxCountList,
                    isCanAgentCall = isCanAgentCall,
                    isAgentCallSwitchOpen = isAgentCallSwitchOpen,
                    buttonAshOrNot = adultCount == 0
                )
            )
        }
        // The event is chosen by the direction of the change: a higher count logs an add event,
        // otherwise a reduce event is logged.
        if (count > previousCount) {
            when (paxType) {
                ADULT_TYPE -> {
                    // An adult increase logs both an exposure and a click. Child and infant
                    // increases log only a click.
                    HitchUbt.trackExpose(
                        HitchExposeUbtLogValues.EXPOSE_HITCH_PAX_ADD_ADULT,
                        "pop_type" to popType.toString(),
                        "dep_city" to depCity,
                        "cross_city" to if (crossCity) "1" else "2",
                        "journey_distance" to journeyDistance.toString(),
                        "seat_choose_type" to "2"
                    )
                    HitchUbt.trackClick(
                        HitchClickUbtLogValues.CLICK_CREATE_JOURNEY_ADD_ADULT,
                        "pop_type" to popType.toString(),
                        "dep_city" to depCity,
                        "cross_city" to if (crossCity) "1" else "2",
                        "journey_distance" to journeyDistance.toString(),
                        "seat_choose_type" to "2"
                    )
                }
                CHILDREN_TYPE -> {
                    HitchUbt.trackClick(
                        HitchClickUbtLogValues.CLICK_CREATE_JOURNEY_ADD_CHILD,
                        "pop_type" to popType.toString(),
                        "dep_city" to depCity,
                        "cross_city" to if (crossCity) "1" else "2",
                        "journey_distance" to journeyDistance.toString(),
                        "seat_choose_type" to "2"
                    )
                }
                YOUNG_CHILDREN_TYPE -> {
                    HitchUbt.trackClick(
                        HitchClickUbtLogValues.CLICK_CREATE_JOURNEY_ADD_INFANT,
                        "pop_type" to popType.toString(),
                        "dep_city" to depCity,
                        "cross_city" to if (crossCity) "1" else "2",
                        "journey_distance" to journeyDistance.toString(),
                        "seat_choose_type" to "2"
                    )
                }
            }
        } else {
            // An unchanged count also lands here, for example 2 followed by 2, and is logged as a
            // reduce.
            when (paxType) {
                ADULT_TYPE -> {
                    HitchUbt.trackClick(
                        HitchClickUbtLogValues.CLICK_CREATE_JOURNEY_REDUCE_ADULT,
                        "pop_type" to popType.toString(),
                        "dep_city" to depCity,
                        "cross_city" to if (crossCity) "1" else "2",
                        "journey_distance" to journeyDistance.toString(),
                        "seat_choose_type" to "2"
                    )
                }
                CHILDREN_TYPE -> {
                    HitchUbt.trackClick(
                        HitchClickUbtLogValues.CLICK_CREATE_JOURNEY_REDUCE_CHILD,
                        "pop_type" to popType.toString(),
                        "dep_city" to depCity,
                        "cross_city" to if (crossCity) "1" else "2",
                        "journey_distance" to journeyDistance.toString(),
                        "seat_choose_type" to "2"
                    )
                }
                YOUNG_CHILDREN_TYPE -> {
                    HitchUbt.trackClick(
                        HitchClickUbtLogValues.CLICK_CREATE_JOURNEY_REDUCE_INFANT,
                        "pop_type" to popType.toString(),
                        "dep_city" to depCity,
                        "cross_city" to if (crossCity) "1" else "2",
                        "journey_distance" to journeyDistance.toString(),
                        "seat_choose_type" to "2"
                    )
                }
            }
        }
    }

    /**
     * isPopAll is the new switch position. Closing the switch discards the stored number only when
     * its check code is -1 and the number is non-empty. With any other code the number is kept, so
     * reopening the switch shows it again.
     */
    private fun onAgentCallSwitched(isPopAll: Boolean) {
        agentCallSwitchOpen = isPopAll
        if (!isPopAll && agentCallPhoneType == -1 && agentCallPhoneNum.isNotEmpty()) {
            agentCallPhoneNum = ""
            agentCallPhoneTip = ""
            agentCallPhoneType = 0
            uiState.value?.let {
                setUiState(
                    it.copy(
                        isAgentCallSwitchOpen = isPopAll,
                        paxPhoneString = agentCallPhoneNum,
                        errorMsgCallCarForOther = agentCallPhoneTip,
                        errorCodeCallCarForOther = agentCallPhoneType
                    )
                )
            }
        }else{
            // Covers opening the switch and closing it while the number is kept. Only the switch
            // flag in the state changes.
            uiState.value?.let {
                setUiState(it.copy(isAgentCallSwitchOpen = agentCallSwitchOpen))
            }
        }
        // click_result reflects the current adult count.
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_CREATE_JOURNEY_PUB_FOR_OTHERS,
            "click_result" to if (adultCount > 0) "1" else "2",
            "pop_type" to popType.toString(),
            "seat_num" to (adultCount + childCount + infantCount).toString(),
            "adult_num" to adultCount.toString(),
            "child_num" to childCount.toString(),
            "infant_num" to infantCount.toString()
        )
    }

    /**
     * The incoming values are stored before any check starts, so the coroutine's later comparison
     * sees the latest number and switch position.
     */
    private fun updateAgentCallPhoneNum(
        isCheckedCallCarForOther: Boolean,
        callCarForOtherTelephoneNumber: String,
        errorMsgCallCarFoOther: String,
        errorCodeCallCarForOther: Int
    ) {

        // For numbers that are not exactly 11 characters, or when the switch is off, only these
        // fields change and uiState is left as it was.
        agentCallSwitchOpen = isCheckedCallCarForOther
        agentCallPhoneNum = callCarForOtherTelephoneNumber
        agentCallPhoneTip = errorMsgCallCarFoOther
        agentCallPhoneType = errorCodeCallCarForOther

        // 输入满11位手机号后校验，新的校验会取消上一次未完成的校验
        if (isCheckedCallCarForOther && callCarForOtherTelephoneNumber.length == 11) {
            // Cancelling here keeps at most one check running. An older result that is already on
            // its way is still filtered by the comparison after the request.
            agentCallJob?.cancel()
            agentCallJob = viewModelScope.launch {
                var msg = ""
                val checkBean =
                    HitchPassengerRepo.checkCallCarForOtherPhone(agentCallPhoneNum, null)
                    // Code 0 leaves msg empty. A nonzero code with a null msg also gives an empty
                    // string, so the code field is then the only sign of the failure.
                    if (checkBean.code != 0) {
                        msg = checkBean.msg?:""
                    }

                // Drops the result if the switch was closed or the number changed while the
                // request ran. For example, if the user types 11 digits and then deletes one, the
                // stored number no longer equals the checked one, so nothing is written.
                if (!agentCallSwitchOpen || agentCallPhoneNum != callCarForOtherTelephoneNumber) return@launch
                uiState.value?.let {
                    val uiState = it.copy(
                        paxPhoneString = agentCallPhoneNum,
                        errorMsgCallCarForOther = msg,
                        errorCodeCallCarForOther =checkBean.code
                    )
                    setUiState(uiState)
                }
            }
        }
    }

    override fun createInitialUiState(): HitchPaxPublishCountUIState {
        // Without config, the defaults are one adult and no children or infants. The count sync at
        // the end then sets adultCount to 1.
        var state = HitchPaxPublishCountUIState(

            title = "请选择乘车人数", subTitle = "若有儿童同行，需记入乘车人数", paxCountList = listOf(
                PaxPublishChoosePaxCountItemState(
                    paxType = 1,
                    paxStyleString = "成人",
                    describeString = "",
                    count = 1
                ),
                PaxPublishChoosePaxCountItemState(
                    paxType = 2,
                    paxStyleString = "儿童",
                    describeString = "",
                    count = 0
                ),
                PaxPublishChoosePaxCountItemState(
                    paxType = 3,
                    paxStyleString = "婴幼儿",
                    describeString = "4岁以下",
                    count = 0
                )
            ), true, false, "帮他人叫车", "", "", 0, "确认出行人数", false
        )
        paxCountConfig?.let { config ->
            val countList = mutableListOf<PaxPublishChoosePaxCountItemState>()
            // Items keep the config's order. Item types outside the three handled ones are
            // skipped, and a null item list adds nothing.
            config.paxCountItems?.forEach { item ->
                when (item.itemType) {
                    HitchCRPaxType.ADULT.type -> {
                        // A stored count of 0 is treated as unset, so the config default is used.
                        // With adultCount 0 and defaultValue 2 the count is 2; with adultCount 3
                        // it stays 3. A user's explicit zero is therefore replaced on rebuild.
                        val value = if (adultCount == 0) item.defaultValue ?: 0 else adultCount
                        // isCanAgentCall in the config path comes from the adult value computed
                        // here. If no adult item exists, the flag keeps its earlier value.
                        agentCallResult = value > 0
                        countList.add(
                            PaxPublishChoosePaxCountItemState(
                                paxType = HitchCRPaxType.ADULT.type,
                                paxStyleString = item.peopleName ?: "",
                                describeString = item.peopleDesc ?: "",
                                count = value
                            )
                        )
                    }
                    HitchCRPaxType.CHILDREN.type -> {
                        val value = if (childCount == 0) item.defaultValue ?: 0 else childCount
                        countList.add(
                            PaxPublishChoosePaxCountItemState(
                                paxType = HitchCRPaxType.CHILDREN.type,
                                paxStyleString = item.peopleName ?: "",
                                describeString = item.peopleDesc ?: "",
                                count = value
                            )
                        )
                    }
                    HitchCRPaxType.YOUNG_CHILDREN.type -> {
                        val value =
                            if (infantCount == 0) item.defaultValue ?: 0 else infantCount
                        countList.add(
                            PaxPublishChoosePaxCountItemState(
                                paxType = HitchCRPaxType.YOUNG_CHILDREN.type,
                                paxStyleString = item.peopleName ?: "",
                                describeString = item.peopleDesc ?: "4岁以下",
                                count = value
                            )
                        )
                    }
                }
            }
            // Falls back to the default entries when the config yielded no usable items.
            if (countList.isEmpty()) countList.addAll(state.paxCountList)
            // In this path the switch shows as open whenever a phone number is stored, regardless
            // of agentCallSwitchOpen. buttonAshOrNot is always false here, even with zero adults.
            state = HitchPaxPublishCountUIState(
                title = if (config.mainTitle.isNullOrEmpty()) "请选择乘车人数" else config.mainTitle
                    ?: "",
                subTitle = if (config.subTitle.isNullOrEmpty()) "若有儿童同行，需记入乘车人数" else config.subTitle
                    ?: "",
                paxCountList = countList,
                isCanAgentCall = agentCallResult,
                isAgentCallSwitchOpen = agentCallPhoneNum.isNotEmpty(),
                agentString = "帮他人叫车",
                paxPhoneString = agentCallPhoneNum,
                errorMsgCallCarForOther = agentCallPhoneTip,
                errorCodeCallCarForOther = agentCallPhoneType,
                buttonAshOrNot = false
            )
        }

        // Copies the final counts back into the fields, so later tracking and updatePaxCount start
        // from what the dialog shows, whichever path built the state.
        state.paxCountList.forEach { item ->
            when (item.paxType) {
                ADULT_TYPE -> adultCount = item.count
                CHILDREN_TYPE -> childCount = item.count
                YOUNG_CHILDREN_TYPE -> infantCount = item.count
            }
        }
        return state

    }

    /**
     * updatePaxCount and the count sync compare against these codes, which match the paxType
     * values in the default list. Config entries keyed by HitchCRPaxType types are only synced if
     * those types have the same values.
     */
    companion object {
        const val ADULT_TYPE = 1 //成人类型code
        const val CHILDREN_TYPE = 2 // 儿童类型code
        const val YOUNG_CHILDREN_TYPE = 3 //婴幼儿类型code
    }
}
