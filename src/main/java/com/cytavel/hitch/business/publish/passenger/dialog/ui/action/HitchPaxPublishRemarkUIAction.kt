/*
 * Declares the only UI action type in this file, reporting one remark item choice with its title
 * and checked flag.
 */
package com.cytavel.hitch.business.publish.passenger.dialog.ui.action

import com.cytavel.hitch.business.publish.passenger.dialog.model.PaxRemarkItemDetail
import com.cytavel.mvi.core.UIAction

sealed class HitchPaxPublishRemarkUIAction : UIAction {

    /**
     * Checked defaults to true, so omitting it reports a selection.
     */
    data class ChooseItemUpdate constructor(
        val comment: PaxRemarkItemDetail,
        val title: String,
        val checked: Boolean = true
    ) : HitchPaxPublishRemarkUIAction()
}
