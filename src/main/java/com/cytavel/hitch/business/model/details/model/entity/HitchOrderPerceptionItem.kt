/*
 * Describes one perception entry for an order, read from JSON with unknown fields ignored; the
 * class and all four of its nested types are Serializable. Display text comes as lists of Content
 * runs, each with its own color, font size and optional font, while ButtonInfo adds a target url.
 * PublicReviewExtra carries public-review questionnaire data, whose ChooseInfo options are picked
 * through selectIndex.
 */
package com.cytavel.hitch.business.model.details.model.entity

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class HitchOrderPerceptionItem : Serializable {

    /**
     * Seven distinct Int codes, 0 to 6, for waist-bar, order-rule-bar, middle-dialog and
     * bottom-dialog layouts.
     */
    companion object {
        const val WAIST_BAR_PUBLIC_REVIEW = 0
        const val WAIST_BAR_TEXT_ICON = 1
        const val ORDER_RULE_BAR = 2
        const val MIDDLE_DIALOG = 3
        const val BOTTOM_DIALOG_TEXT = 4
        const val BOTTOM_DIALOG_IMAGE_TEXT = 5
        const val BOTTOM_DIALOG_FUNCTION = 6
    }
    /**
     * Nullable, so a field missing from the JSON stays null rather than becoming 0.
     */
    var modelType: Int? = null
    var modelDesc: String? = null //对应的模板描述
    var validTime: Int? = null //有效期
    var iconUrl: String? = null // 左侧Icon地址
    var jumpUrl: String? = null //跳转H5的URL
    var extra: PublicReviewExtra? = null //公评要的扩展数据
    var mainTitle: MutableList<Content>? = null
    var subTitle: MutableList<Content>? = null
    var content: MutableList<Content>? = null
    var buttonInfos: MutableList<ButtonInfo>? = null //上拉用来展示的建议


    class Content : Serializable {
        var text: String = ""
        var color: String = ""
        /**
         * Falls back to 12 when fontSize is not supplied, while color stays an empty string.
         */
        var fontSize: Int = 12
        var font: String? = null//可选字段，默认常规字体
    }

    class ChooseInfo : Serializable {
        var index: Int = 0
        var desc: String = ""
        var icon: String = ""
    }



    class ButtonInfo : Serializable {
        var text: String = ""
        var color: String = ""
        var fontSize: Int = 12
        var font: String? = null //可选字段，默认常规字体
        var url: String = ""
    }

//公评要的扩展信息
    class PublicReviewExtra : Serializable {
        var bizType: String = "" //业务线类型（ps: cm_goods_d004）
        var qid: String = "" //公评问卷id
        var userType: Int = 1 //用户角色 乘客为1，车主为2
        var positionCode: Int = 1 //公评内容位置id，扫码为1，顺风车下单弹窗信息为2
        var orderGuid: String = "" //公评续单
        var desc: String = ""//问题描述
        /**
         * Starts at -1, which is never a valid list position, so no entry in chooses counts as
         * selected until this is set.
         */
        var selectIndex: Int = -1 //选中的选项
        var style: String = "" //评价方案（0：瀑布流公评、1：拍照解锁方式公评、2：标签式问题公评、3~x：自定义、5:大方块公评、6:可输入框公评）
        var chooses: MutableList<ChooseInfo>? = null
        var text: String? = null //埋点文案
        var paxOrderGuid: String? = null
        var orderStatus: Int? = null
        var haggleServiceList: MutableList<Content>? = null //车主服务
    }


}
