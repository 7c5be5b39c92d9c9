/*
 * Holds the texts, rule link and agreement checkbox default for a popup, with a rich-text subtitle
 * and plain strings elsewhere.
 */
package com.cytavel.hitch.business.model.blame.model.entity

import com.cytavel.vehicle.ui.richtextview.RichTextEntity

data class HitchBlameBeforeApplyPopupsResponse(
    val title: String,
    val subTitle: RichTextEntity,
    val content: String,
    val subContent: List<String>,
    val confirmBtnText: String,
    val cancelBtnText: String,
    val cancelRuleLink: String,
    val agreementTips: String,
    val agreementLabel: String,
    val agreementDefault: Boolean
) {
    /**
     * Fills every field with an empty value or false, so the class can be built without arguments.
     */
    constructor() : this("", RichTextEntity(), "", emptyList(), "", "", "", "", "", false)
}
