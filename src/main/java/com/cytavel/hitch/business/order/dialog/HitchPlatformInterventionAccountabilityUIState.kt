/*
 * Immutable state of the dialog: texts, checkbox flag, rule link, tip and journey data. It is
 * serializable and kept by the view model. The view model changes it only through copy or a whole
 * replacement from Refresh. Its hand-written equality compares ten of the twelve fields.
 */
package com.cytavel.hitch.business.order.dialog

import com.cytavel.mvi.core.UIState
import com.cytavel.vehicle.ui.richtextview.RichTextEntity
import java.io.Serializable

/**
 * The default left and right button labels are the same texts the view model's LeftButtonClick and
 * RightButtonClick comments name.
 */
data class HitchPlatformInterventionAccountabilityUIState(
    val title: String,
    val subTitle: RichTextEntity,
    val contentTitle: String,
    val contents: List<String>,
    val leftButtonText: String = "确认申请平台介入",
    val rightButtonText: String = "了解取消规则",
    val agreement: String = "我已了解平台规则，申请平台介入审核",
    val agreementChecked: Boolean = false,
    val cancelRuleLink: String = "",
    val agreementTips: String = "",
    val paxJourneyGuid: String = "",
    val roleType: Int = 2
) : UIState, Serializable {
    /**
     * Empty starting state: blank title and content title, a default RichTextEntity, no contents
     * and every other field at its default, so agreementChecked is false and roleType is 2.
     */
    constructor() : this("", RichTextEntity(), "", emptyList())

    // Equality and hash leave out paxJourneyGuid and roleType.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HitchPlatformInterventionAccountabilityUIState) return false
        return title == other.title &&
            subTitle == other.subTitle &&
            contentTitle == other.contentTitle &&
            contents == other.contents &&
            leftButtonText == other.leftButtonText &&
            rightButtonText == other.rightButtonText &&
            agreement == other.agreement &&
            agreementChecked == other.agreementChecked &&
            cancelRuleLink == other.cancelRuleLink &&
            agreementTips == other.agreementTips
    }

    /**
     * Folds the same ten fields that equals compares, in the same order, multiplying by 31 each
     * step with Int wrap-around. States that differ only in the two excluded fields therefore hash
     * alike, which keeps equals and hashCode consistent.
     */
    override fun hashCode(): Int {
        var result = title.hashCode()
        result = result * 31 + subTitle.hashCode()
        result = result * 31 + contentTitle.hashCode()
        result = result * 31 + contents.hashCode()
        result = result * 31 + leftButtonText.hashCode()
        result = result * 31 + rightButtonText.hashCode()
        result = result * 31 + agreement.hashCode()
        result = result * 31 + agreementChecked.hashCode()
        result = result * 31 + cancelRuleLink.hashCode()
        result = result * 31 + agreementTips.hashCode()
        return result
    }
}
