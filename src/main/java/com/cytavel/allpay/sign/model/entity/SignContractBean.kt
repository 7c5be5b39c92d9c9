/*
 * Sign model read by SignAndWithholdHelper and passed to SignContractManager; unknown JSON fields
 * are ignored.
 */
package com.cytavel.allpay.sign.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
class SignContractBean : Serializable {
    var needLoadingView: Boolean = false
    /**
     * Defaults to RIDE, so it passes the helper's blank check unless it is set blank.
     */
    var sceneType: String = "RIDE" //签约场景
    /**
     * If left empty, startSignAndWithhold returns without signing.
     */
    var businessType: String = "" //签约业务类型
    var signChannel: String = "" //签约渠道
    var creditModel: String = "" //授权模式
    var actionOrigin: String = "" //触发场景
    var memo: String = "" //备注

    /**
     * Nullable; the helper uses "" when it is null.
     */
    var paySignOrderNo: String? = "" //签约订单号
    var periodRuleParams: String? = ""
}
