/*
 * Highway-fee section of the publish config: titles for passenger-borne or system-borne fees,
 * subtitles including a rich-text variant, and bear rates held as strings.
 */
package com.cytavel.hitch.business.model.details.model.entity

import com.cytavel.vehicle.ui.richtextview.RichTextEntity

class HitchPaxPublishConfigHighwayFee {

    /**
     * 标题 乘客承担
     */
    var mainTitleByPax: String? = ""

    /**
     * 标题 系统按乘客最少承担路费承担
     */
    var mainTitleBySystem: String? = ""

    /**
     * 文案
     */
    var subTitle: String? = ""
    /**
     * 不承担文案
     */
    var notBearSubTitle: String? = ""
    /**
     * 不承担文案富文本
     */
    var notBearSubTitleRichText: RichTextEntity? = null
    /**
     * 全部承担百分比
     */
    var bearRate: String? = ""
    /**
     * 部分承担百分比
     */
    var partiallyBearRate: String? = ""
    /**
     * Fee choices; empty by default, so callers can iterate without a null check.
     */
    var items: List<HitchPaxPublishConfigHighwayFeeItem> = emptyList()
}
