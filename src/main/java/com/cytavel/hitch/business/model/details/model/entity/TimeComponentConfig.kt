/*
 * Config for one time window: a city setting, nullable forbidden bounds, a shared title, and
 * discount and forbidden subtitles.
 */
package com.cytavel.hitch.business.model.details.model.entity

import java.io.Serializable

/**
 * @Description 两个时间分割线之内
 */
class TimeComponentConfig : Serializable {
    var cityPersonalizedConfig: CityPersonalizedConfig? = null
    /**
     * 时间段的配置
     */
    var forbiddenStartTime: Int? = null
    /**
     * Both bounds are nullable, so a missing bound reads as null rather than 0.
     */
    var forbiddenEndTime: Int? = null
    /**
     * 公共的标题内容
     */
    var mainTitle: String = ""
    /**
     * 折扣之内的内容
     */
    var discountSubTitle: String = ""
    /**
     * 非折扣之内的内容
     */
    var forbiddenSubTitle: String = ""


}
