/*
 * Holds the titles, status, ETA time and grey flags for a driver's late-warning text. Jackson
 * skips unknown JSON fields, and status starts as LATE_WARNING_NO_GREY.
 */
package com.cytavel.hitch.business.model.details.model.entity

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class DriverLateWarningEntity(
        // 主标题
        var mainTitle: String="",
		// 副标题
        var subTitle: String="",
		// 状态
        var status: Int = LATE_WARNING_NO_GREY,
        /** ETATime  >0 表示可以出现迟到文案 */
        var ETATime: Long = 0,
        /** 灰色版本号 */
        var greyVersion: Int = 0,
        /** 迟到文案是否灰色 */
        var driverGrey: Int = 0
) : Serializable {
    companion object {
        /** 不发灰  */
        const val LATE_WARNING_NO_GREY = 0
        /** 发灰  */
        const val LATE_WARNING_GREY = 1
        const val LITTLE_ORDER_FINISHED_WARNING = 2
        /**
         * This has the same value as LATE_WARNING_GREY, so an int comparison cannot tell the two
         * apart.
         */
        const val LATE_WARNING_OPEN = 1
        const val LATE_END_WARNING_OPEN = 3
    }
}
