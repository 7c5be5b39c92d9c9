package com.cytavel.vehicle.ui.publicreview.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 评论框: the review question the server returns for an order. selectIndex is the option already
 * chosen, -1 while the question is unanswered.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class ReviewInfoEntity {
    var show: Boolean = false
    var qid: String = ""
    var title: String = ""
    var options: List<String> = emptyList()
    var selectIndex: Int = -1
    var problemStyle: String = ""
    var answeredText: String = ""
}
