/*
 * Holds the driver and passenger holiday service fees with their display text; the companion turns
 * a nullable show flag into a string.
 */
package com.cytavel.hitch.business.model.model.entity

import java.io.Serializable

class HolidayServiceFeeInfo: Serializable {
    var driverHolidayServiceFee: Int = 0 //司机端假日服务费
    var paxHolidayServiceFee: Int = 0 //乘客端假日服务费
    var showHolidayFee: Boolean = false //是否展示假日服务费
    var holidayFeeText: String = ""   //假日服务费描述，乘客端
    var holidayFeeIcon: String = ""   //假日服务费描述，司机端

    companion object {
        fun showHolidayFee(show: Boolean?): String {
            // Null and false both yield "0".
            return (show?.let { if (it) 1 else 0 } ?: 0).toString()
        }
    }
}
