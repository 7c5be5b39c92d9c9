/*
 * Publish config read from JSON with unknown fields ignored; each of its four sections is nullable
 * and stays null when the response omits it.
 */
package com.cytavel.hitch.business.model.details.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class HitchPaxPublishConfigResponse {
    /**
     * 评分
     */
    var commentConfig: HitchPaxPublishConfigComment? = null

    /**
     * 人数
     */
    var peopleConfig: HitchPaxPublishConfigPeople? = null

    /**
     * 远程C端控制：路费配置项
     */
    var highwayFeeConfig: HitchPaxPublishConfigHighwayFee? = null

    /**
     * 远程C端控制：路费描述配置项
     */
    var highwayFeeDescConfig: HighwayFeeDescConfig? = null
}
