/*
 * A passenger late warning with a title, an on/off status and a time, decoded from JSON.
 */
package com.cytavel.hitch.business.model.details.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class PaxLateWarningEntity(
        var title: String = "",
        var status: Int = 0, //告警状态态(0:告警关闭,1告警打开)
        var ETATime: Long = 0L) {//告警时间
    companion object {
        /**
         * The value of status that means the warning is on.
         */
        const val LATE_WARNING_OPEN = 1
    }
}
