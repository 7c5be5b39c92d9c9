/*
 * Holds one tag read from JSON by Jackson. Unknown fields are ignored and every field defaults to
 * null.
 */
package com.cytavel.business.productcenter.publish.elevator.view.tag.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class TagModel(
    val templateType: Int? = null,//模板类型
    val tagType: String? = null,//标签类型
    val promoFee: Int? = null,
    val tagStyle: TagStyle? = null,
)
