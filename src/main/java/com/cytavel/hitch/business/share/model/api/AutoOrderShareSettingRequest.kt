package com.cytavel.hitch.business.share.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 *
 * 设置自动分享接口
 */
@ActionValue("usercenter.autoshare.update")
@JsonIgnoreProperties(ignoreUnknown = true)
class AutoOrderShareSettingRequest : HitchApiModel() {

    /**
     * 全部开启  0: 关闭 1:开启
     */
    var innerStatus: Int? = null

    /**
     * 同城开启开始时间  HH:mm 24H
     */
    var innerStartTime: String? = null

    /**
     * 同城开启结束时间  HH:mm 24H
     */
    var innerEndTime: String? = null

    /**
     * 跨城开启 0: 关闭 1:开启
     */
    var crossStatus: Int? = null

    /**
     * 跨城开启开始时间  HH:mm 24H
     */
    var crossStartTime: String? = null

    /**
     * 跨城开启结束时间  HH:mm 24H
     */
    var crossEndTime: String? = null
}
