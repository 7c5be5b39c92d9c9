/*
 * Drives a dialog where the driver picks one simultaneous-call option, in an MVI loop: actions
 * enter through handleAction, state is replaced with setUiState, and the final choice leaves as a
 * one-time event. Init turns the detail model into options with formatted prices and rich-text
 * breakdowns, SelectItemUpdate toggles one option, and ConfirmSelect reports the chosen product
 * code and card type. Init must come first, since the other two work on the option list it puts
 * into the state.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre.dialog.viewmodel

import android.app.Application
import android.text.TextUtils
import com.cytavel.express.common.ext.formatFen
import com.cytavel.hitch.business.model.details.model.entity.PreJourneyDetailV2
import com.cytavel.hitch.business.order.details.newdriver.pre.dialog.ui.action.HitchDriverSimuSelectUIAction
import com.cytavel.hitch.business.order.details.newdriver.pre.dialog.ui.event.HitchDriverSimuSelectUIEvent
import com.cytavel.hitch.business.order.details.newdriver.pre.dialog.ui.state.HitchDriverSimuSelectUIState
import com.cytavel.hitch.business.order.details.newdriver.pre.dialog.ui.state.SimuSelectOption
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.vehicle.ui.richtextview.RichTextDetail
import com.cytavel.vehicle.ui.richtextview.RichTextEntity

class HitchDriverSimuSelectVM : MVIAndroidViewModel<HitchDriverSimuSelectUIState, HitchDriverSimuSelectUIAction, HitchDriverSimuSelectUIEvent> {

    constructor(application: Application) : super(application)

    override fun createInitialUiState(): HitchDriverSimuSelectUIState {
        return HitchDriverSimuSelectUIState()
    }

    override fun handleAction(action: HitchDriverSimuSelectUIAction) {
        when (action) {
            is HitchDriverSimuSelectUIAction.Init -> applySimuDetail(action.model)
            is HitchDriverSimuSelectUIAction.SelectItemUpdate -> toggleSelectItem(action.productCode)
            // With no option selected, this returns without sending any event.
            HitchDriverSimuSelectUIAction.ConfirmSelect -> {
                (uiState.value as? HitchDriverSimuSelectUIState)?.let {
                    val simuSelectOption = it.simuSelectOptionList.firstOrNull { it.select } ?: return
                    submitSingleEvent(HitchDriverSimuSelectUIEvent.ConfirmSelect(simuSelectOption.productCode, simuSelectOption.cardType))
                }
            }
        }
    }

    private fun applySimuDetail(simuDetail: PreJourneyDetailV2.SimultaneousCallDetail?) {
        simuDetail ?: return
        // Server-provided title and subtitle win; the literal strings are only fallbacks.
        val title = simuDetail.title ?: "请确认接单类型"
        val subTitle = simuDetail.subTitle ?: "选择后本单将会以该形式接单和计价，不可变更"
        // The confirm button starts enabled only if the server already marked some option as
        // selected.
        val state = HitchDriverSimuSelectUIState(title, subTitle, simuDetail.simuTypeDetails?.any { it.select } == true, simuDetail.simuTypeDetails?.map {
            val productCode = it.productCode ?: 0
            val cardType = it.cardType ?: 0
            val title = it.productCodeDesc ?: ""
            // Prices arrive in fen; a missing price is shown as zero.
            val priceText = (it.price ?: 0).formatFen()
            val priceTitle = arrayListOf<RichTextDetail>().apply {
                val color = "#879099"
                val textSize = 12f
                // The value-added part is added only when it has both a label and a positive
                // amount; each part is a grey label, an orange amount, then the unit.
                if (!TextUtils.isEmpty(it.valueAddedPriceText) && (it.valueAddedPrice ?: 0) > 0) {
                    add(RichTextDetail(it.valueAddedPriceText ?: "", color, textFontSize = textSize))
                    add(RichTextDetail(it.valueAddedPrice!!.formatFen(), "#FE5D00", textFontSize = textSize))
                    add(RichTextDetail("元", color, textFontSize = textSize))
                }
                if ((it.tipPrice ?: 0) > 0) {
                    // size here is the list being built, so a separator comma goes in only when an
                    // earlier part exists. For example, tip 500 with nothing else gives three
                    // entries with no leading comma.
                    add(RichTextDetail("${if (size > 0) "，" else ""}感谢费", color, textFontSize = textSize))
                    add(RichTextDetail((it.tipPrice ?: 0).formatFen(), "#FE5D00", textFontSize = textSize))
                    add(RichTextDetail("元", color, textFontSize = textSize))
                }
                if ((it.totalBounty ?: 0) > 0) {
                    add(RichTextDetail("${if (size > 0) "，" else ""}奖励", color, textFontSize = textSize))
                    add(RichTextDetail((it.totalBounty ?: 0).formatFen(), "#FE5D00", textFontSize = textSize))
                    add(RichTextDetail("元", color, textFontSize = textSize))
                }
            }
            SimuSelectOption(productCode, cardType, title, priceText, RichTextEntity(richTextDetailList = priceTitle), it.select)
        } ?: emptyList())
        // only replace the state once an initial state exists
        if (uiState.value != null) {
            setUiState(state)
        }
    }


    private fun toggleSelectItem(productCode: Int) {
        (uiState.value as? HitchDriverSimuSelectUIState)?.let {
            val oldOptions = it.simuSelectOptionList
            val newOptions = (oldOptions.map {
                // At most one option stays selected: tapping an unselected option selects it
                // alone, and tapping the selected one clears every selection.
                it.copy(select = it.productCode == productCode && !it.select)
            })
            // The button turns off only when the tapped option was the selected one, because that
            // tap leaves nothing selected.
            val hasSelection = oldOptions.firstOrNull { it.productCode == productCode }?.select != true
            setUiState(it.copy(buttonAvailable = hasSelection, simuSelectOptionList = newOptions))
        }

    }

}
