/*
 * Carries the server-supplied text and switches for a ride cancellation prompt, deserialized from
 * JSON into one mutable data object.
 */
package com.cytavel.hitch.business.model.cancel.model.entity

import java.util.ArrayList

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Unknown JSON properties are skipped instead of failing; since every parameter has a default,
 * Kotlin also emits the no-argument constructor Jackson needs.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class CancelTipsEntity(var title: String = "", //标题
                       var context: ArrayList<String> = ArrayList(),
                       var cancelButton: String = "", //取消
                       var noCancelButton: String = "", //不取消
                       var canotBlame: String = NOT_BLAME_TYPE.toString(), //是否支持标签
                       var contactButton: String = "",//联系车主
                       var cancelNegotiable: Boolean = false,//是否启用不计违约开关
                       var cancelNegotiableLabel: String = "",//不计违约标签
                       var cancelNegotiableStatus: Int = -1,//-1不需要  1需要顺风车   2需要拼车

                       var cancelNegotiableTime: Int = -1,
                       var cancelNegotiableStatusTitle: String = "",//是否可以支持不计违约标题
                       var cancelNegotiableStatusContent: String = "",//支持不计违约内容

                       var popupTitle: String = "", // 取消标题
                       var popupSubTitle: String = "", // 弹窗内容
                       var popupBtnTextConfirm: String = "", // 标准版取消按钮文案
                       var popupBtnTextMobile: String = "", // 标准版修改手机号文案

                       var riskPopupText: ArrayList<RiskPopupText> = ArrayList(), // 新的风控弹窗文案集合

                       var rePublishTextType: Int = 0, //是否显示”已收到，重新发布“标签

                       var remainCancelTimes: Int = 0 //剩余取消次数
) {

    companion object {
        /**
         * Used, as the string "1", as the default value of canotBlame.
         */
        const val NOT_BLAME_TYPE = 1
    }

    /**
     * Declared outside the constructor, so equals, hashCode, toString and copy ignore it, and an
     * object made by copy() starts with null here.
     */
    var notBlame: Int? = null
}
