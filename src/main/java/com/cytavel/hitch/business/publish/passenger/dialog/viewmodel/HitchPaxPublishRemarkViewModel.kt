/*
 * Turns the remark config into grouped, checkable remark rows for the dialog, then tracks what the
 * passenger picks. createInitialUiState walks each group's details and marks a row checked when
 * selectedDetails already contains it. It also moves a pre-picked detail of a single-choice group
 * out of selectedDetails into selectedDetail. Later clicks arrive as ChooseItemUpdate actions,
 * which handleAction forwards to updateSelection. updateSelection finds the group by title in the
 * current state, then either replaces the single pick or adds or removes a multi pick. These
 * clicks never rebuild the UI state; only the two selection fields change.
 */
package com.cytavel.hitch.business.publish.passenger.dialog.viewmodel

import android.app.Application

import com.cytavel.hitch.business.publish.passenger.dialog.model.HitchPaxRemarkConfigModel
import com.cytavel.hitch.business.publish.passenger.dialog.model.PaxRemarkItemDetail
import com.cytavel.hitch.business.publish.passenger.dialog.ui.action.HitchPaxPublishRemarkUIAction
import com.cytavel.hitch.business.publish.passenger.dialog.ui.event.HitchPaxPublishRemarkUISingleEvent
import com.cytavel.hitch.business.publish.passenger.dialog.ui.state.HitchPaxPublishRemarkUIState
import com.cytavel.hitch.business.publish.passenger.dialog.ui.state.RemarkItem
import com.cytavel.hitch.business.publish.passenger.dialog.ui.state.RemarkModel
import com.cytavel.mvi.core.MVIAndroidViewModel

/**
 * Builds its state once from config and selectedDetails, so both must be set before createInitialUiState
 * runs. Afterwards selectedDetail holds the single-choice pick and selectedDetails holds the
 * multi-choice picks.
 */
class HitchPaxPublishRemarkViewModel(application: Application) : MVIAndroidViewModel<HitchPaxPublishRemarkUIState, HitchPaxPublishRemarkUIAction, HitchPaxPublishRemarkUISingleEvent>(application) {

    var selectedDetail: PaxRemarkItemDetail? = null
    var config: HitchPaxRemarkConfigModel? = null
    var isEditMode = false

    /**
     * Gains every detail of every group, in config order, each time createInitialUiState runs;
     * nothing in this class clears it.
     */
    var allDetails = arrayListOf<PaxRemarkItemDetail>()
    var selectedDetails = arrayListOf<PaxRemarkItemDetail>()
    var title = ""

    override fun createInitialUiState(): HitchPaxPublishRemarkUIState {
        // Used when config is null or its title is null or empty; the subtitle below follows the
        // same rule.
        val defaultTitle = "\u66f4\u591a\u4e58\u8f66\u5907\u6ce8"
        val defaultSubTitle = "\u5982\u6709\u4ee5\u4e0b\u60c5\u51b5\uff0c\u8bf7\u5982\u5b9e\u544a\u8bc9\u8f66\u4e3b"
        var state: HitchPaxPublishRemarkUIState = HitchPaxPublishRemarkUIState(
            defaultTitle,
            defaultSubTitle,
            emptyList(),
            "\u786e\u8ba4"
            )
        // With no config, the defaults-only state with an empty group list is returned.
        config?.run {
            val title = mainTitle.takeIf { !it.isNullOrEmpty() } ?: defaultTitle
            val subTitle = subTitle.takeIf { !it.isNullOrEmpty() } ?: defaultSubTitle

            val list = mutableListOf<RemarkModel>()
            // A null paxRemarkItems leaves the list empty, and a null commentList gives a group
            // with no rows; contains and remove match through PaxRemarkItemDetail's equals.
            paxRemarkItems?.forEach { remark ->
                val remarkItems = mutableListOf<RemarkItem>()
                // The checked flag is read before the move below, so a pre-picked single-choice
                // detail still shows as checked even though it leaves selectedDetails.
                remark.commentList?.forEach { detail ->
                    remarkItems.add(RemarkItem(detail.commentId, detail.content, selectedDetails.contains(detail)))

                    //先判定默认是否选中单项 若是 则直接移除转移到默认选中单项中
                    if (remark.singleOption == true && selectedDetails.contains(detail)) {
                        // selectedDetail is one field for all groups, so if several single-choice
                        // details are pre-picked, the last one met in config order wins; for
                        // example, picks in groups 1 and 3 leave group 3's detail.
                        selectedDetail = detail
                        selectedDetails.remove(detail)
                    }

                    allDetails.add(detail)
                }

                // A null description becomes an empty title, and that title is the key
                // updateSelection uses to find the group, so two groups with the same title
                // resolve to the first.
                list.add(RemarkModel(remark.commentDesc ?: "", remark.singleOption ?: false, remarkItems))
            }
            state = HitchPaxPublishRemarkUIState(title, subTitle, list)
        }

        return state
    }

    override fun handleAction(action: HitchPaxPublishRemarkUIAction) {
        when(action) {
            is HitchPaxPublishRemarkUIAction.ChooseItemUpdate -> {
                updateSelection(action.comment, action.title, action.checked)
            }
        }
    }

    fun updateSelection(comment: PaxRemarkItemDetail,title:String,checked:Boolean) {
        // An unknown title, or a null state, ends the call with nothing changed.
        val remarkModel = uiState.value?.remarksList?.find {
            it.title == title
        } ?: return

        //单选
        if (remarkModel.isSingleChoice) {
            // A single-choice click replaces the pick whatever checked says, and it does not look
            // the comment up among the group's rows.
            selectedDetail = comment
            return
        }

        val item = remarkModel.remarkItems.find {
            it.commentId == comment.commentId
        } ?: return

        // Rebuilt from the row's id and content, so the stored detail carries the text the row
        // shows rather than the clicked object.
        val clickDetail = PaxRemarkItemDetail(item.commentId, item.content)

        if (checked) {
            // The contains check keeps a repeated check of the same row from adding it twice;
            // unchecking a row that is not stored does nothing.
            if (!selectedDetails.contains(clickDetail))
                selectedDetails.add(clickDetail)
            return
        }

        if (selectedDetails.contains(clickDetail)) {
            selectedDetails.remove(clickDetail)
        }
    }
}
