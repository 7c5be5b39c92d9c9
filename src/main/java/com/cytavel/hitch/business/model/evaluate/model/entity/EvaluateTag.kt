package com.cytavel.hitch.business.model.evaluate.model.entity

import java.io.Serializable

/**
 * One evaluation tag: its index in the tag list, its text, and whether the user has checked it.
 */
class EvaluateTag(
    var index: Int = 0,
    var content: String = "",
    var check: Boolean = false
) : Serializable
