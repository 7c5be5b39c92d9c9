/*
 * Holds one judge question: its text, id, type and option list, with the selected choice
 * defaulting to -1 and every field nullable.
 */
package com.cytavel.hitch.business.model.details.model.entity

data class HitchPublicJudgeModel(var problemDesc: String? = "",
                                 var problemGuid: String? = "",
                                 var problemType: Int? = 0,
                                 var problemChoiceSelect: Int? = -1,
                                 var problemChoiceList: List<HitchOrderCommentItem>? = null)
