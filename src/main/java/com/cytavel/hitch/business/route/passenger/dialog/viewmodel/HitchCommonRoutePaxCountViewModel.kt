/*
 * Holds the state for a passenger count dialog: a list of per-type count items and a flag that
 * greys out the confirm button when there are no adults. The initial state is built from
 * paxCountModel if one is set, otherwise from a default list of three items with one adult.
 * PaxCountUpdate rewrites one item and recomputes the button flag. PaxCountSure checks the total
 * and emits either a toast or a result event carrying the three counts.
 */
package com.cytavel.hitch.business.route.passenger.dialog.viewmodel

import android.app.Application

import com.cytavel.hitch.business.route.passenger.dialog.model.HitchCRPaxCountModel
import com.cytavel.hitch.business.route.passenger.dialog.model.HitchCRPaxType
import com.cytavel.hitch.business.route.passenger.dialog.ui.action.HitchCommonRoutePaxCountUIAction
import com.cytavel.hitch.business.route.passenger.dialog.ui.event.HitchCommonRoutePaxCountUISingleEvent
import com.cytavel.hitch.business.route.passenger.dialog.ui.state.HitchCommonRoutePaxCountItemState
import com.cytavel.hitch.business.route.passenger.dialog.ui.state.HitchCommonRoutePaxCountUIState
import com.cytavel.mvi.core.MVIAndroidViewModel

class HitchCommonRoutePaxCountViewModel(application: Application) :
    MVIAndroidViewModel<HitchCommonRoutePaxCountUIState, HitchCommonRoutePaxCountUIAction, HitchCommonRoutePaxCountUISingleEvent>(application) {

    /**
     * Only createInitialUiState reads this, so assigning it after the initial state has been built
     * leaves the dialog unchanged.
     */
    var paxCountModel: HitchCRPaxCountModel? = null


    /**
     * Every item whose itemType matches gets the new count, and the others are kept as they are.
     * The count is not range-checked here. If no state exists yet, nothing happens. For example,
     * adult=1 and children=2 updated with (ADULT, 0) gives adult=0 and buttonAshOrNot=true.
     */
    private fun updatePaxCount(itemType: Int, count: Int) {
        val oldState = uiState.value ?: return
        val newItemList = oldState.items.map {
            if (it.itemType == itemType) {
                it.copy(value = count)
            } else {
                it
            }
        }
        // A missing adult item counts as zero adults, which also greys out the button.
        val adultCount = newItemList.find { it.itemType == HitchCRPaxType.ADULT.type }?.value ?: 0
        val newState = oldState.copy(
            items = newItemList,
            buttonAshOrNot = adultCount == 0
        )
        setUiState(newState)
    }


    override fun handleAction(action: HitchCommonRoutePaxCountUIAction) {
        when (action) {
            is HitchCommonRoutePaxCountUIAction.PaxCountUpdate -> {
                updatePaxCount(action.paxType, action.count)
            }
            is HitchCommonRoutePaxCountUIAction.PaxCountSure -> {
                val oldState = uiState.value ?: return

                // The limit applies to the sum over all items, including any of an unknown type.
                // For example, 2 adults, 2 children and 1 infant total 5 and produce the toast,
                // while exactly 4 passes.
                val singleEvent = if (oldState.items.sumOf { it.value } > 4) {
                    HitchCommonRoutePaxCountUISingleEvent.ToastEvent("最多只能选择4人出行")
                } else {
                    var adult = 0
                    var children = 0
                    var youngChildren = 0

                    // Items of other types are left out of the result. If a type appears twice,
                    // the later item's value wins.
                    oldState.items.forEach { item ->
                        when (item.itemType) {
                            HitchCRPaxType.ADULT.type -> adult = item.value
                            HitchCRPaxType.CHILDREN.type -> children = item.value
                            HitchCRPaxType.YOUNG_CHILDREN.type -> youngChildren = item.value
                        }
                    }

                    HitchCommonRoutePaxCountUISingleEvent.SureToResultEvent(
                        adult,
                        children,
                        youngChildren
                    )
                }

                // One event is sent for each confirm, and the state itself is not changed.
                submitSingleEvent(singleEvent)
            }
        }
    }

    /**
     * Model items are copied field by field, and the button flag follows the same adult rule as
     * updatePaxCount. The fallback starts with one adult, which is why its flag is false.
     */
    override fun createInitialUiState(): HitchCommonRoutePaxCountUIState {
        return paxCountModel?.let { paxModel ->
            val itemState = paxModel.items.map {
                HitchCommonRoutePaxCountItemState(it.itemType, it.peopleName, it.peopleDesc, it.value)
            }

            HitchCommonRoutePaxCountUIState(
                mainTitle = paxModel.mainTitle,
                subTitle = paxModel.subTitle,
                items = itemState,
                buttonTitle = "确认",
                buttonAshOrNot = (itemState.find { it.itemType == HitchCRPaxType.ADULT.type }?.value ?: 0) == 0
            )
        } ?: HitchCommonRoutePaxCountUIState(
            mainTitle = "请选择乘车人数",
            subTitle = "若有儿童同行，需记入乘车人数",
            items = listOf(
                HitchCommonRoutePaxCountItemState(HitchCRPaxType.ADULT.type, "成人", "", 1),
                HitchCommonRoutePaxCountItemState(HitchCRPaxType.CHILDREN.type, "儿童", "", 0),
                HitchCommonRoutePaxCountItemState(HitchCRPaxType.YOUNG_CHILDREN.type, "婴幼儿", "4岁以下", 0)
            ),
            buttonTitle = "确认",
            buttonAshOrNot = false
        )
    }
}
