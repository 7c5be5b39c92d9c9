/*
 * Describes a tag's look: border and background colors, the main text, an image, and a promo text
 * part with its own color, size and weight.
 */
package com.cytavel.business.productcenter.publish.elevator.view.tag.model

import com.cytavel.business.productcenter.publish.elevator.view.tag.tagenum.EnumTextWeight
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Only promoFeeTextSize and promoFeeTextWeight are non-null. They default to 9 and MEDIUM when the
 * JSON omits them.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class TagStyle(
    val borderColor: String? = null, //边框颜色
    val bgColor: String? = null, //背景色
    val text: TextModel? = null,//文本内容
    val image: ImageModel? = null,

    val promoFeeStr: String? = null, //优惠文案
    val promoFeeTextColor: String? = null,// 优惠文本颜色
    val promoFeeBgStartColor: String? = null,//优惠背景色起始色
    val promoFeeBgEndColor: String? = null,//优惠背景色结束色

    var promoFeeTextSize: Int = 9,
    var promoFeeTextWeight: EnumTextWeight = EnumTextWeight.MEDIUM//优惠文本字重
)
