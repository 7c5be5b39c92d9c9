package com.cytavel.hitch.business.im.assistant.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * The content of an assistant message (the JSON of its data): titles, rows, the page its details
 * open, an emphasised amount, an image; formatDate is the label of a date row.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ContentEntity(
    var mainTitle: String? = null,
    var subTitle: String? = null,
    var data: List<DataEntity> = emptyList(),
    var page: String? = null,
    var emphasisContent: EmphasisContentEntity? = null,
    var avatarUrl: String? = null,
    var formatDate: String? = null
)

@JsonIgnoreProperties(ignoreUnknown = true)
data class EmphasisContentEntity(var ammount: AmmountEntity? = null)

/** An amount: sign "-" or "+", its value and unit. */
@JsonIgnoreProperties(ignoreUnknown = true)
data class AmmountEntity(var sign: String? = null, var value: String? = null, var unit: String? = null)
