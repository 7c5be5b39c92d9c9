package com.cytavel.hitch.business.securitycenter.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * One safety lesson: its picture and the page it opens.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class LessonItem(
    var imageUrl: String? = null,
    var url: String? = null
)
