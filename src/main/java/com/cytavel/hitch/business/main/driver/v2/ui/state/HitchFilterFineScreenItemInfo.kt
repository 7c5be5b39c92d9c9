/*
 * Describes one selectable option in a filter group: its id, name, whether it is selected or
 * disabled, and an optional range. The default text color is parsed from a hex string each time an
 * instance is built without one.
 */
package com.cytavel.hitch.business.main.driver.v2.ui.state

import com.cytavel.hitchplatform.utils.parseColor

//子项信息
data class HitchFilterFineScreenItemInfo(
    val filterType: String? = null,//类型
    val id: String? = null,//主键id
    val name: String? = null,//名称
    val selected: Boolean = false,//是否已选择
    val isDisabled: Boolean = true,//是否禁用
    val range: HitchFilterFineScreenItemRangeInfo? = null,
    val defaultTextColor: Int = parseColor("#242629")
) {
    /**
     * Both ids equal "0", so what an id of "0" means depends on its filterType.
     */
    companion object {
        const val FILTER_TYPE_PASSENGER_DEPARTURE_TIME_CUSTOMIZE = "0" //乘客出发时间：自定义
        const val FILTER_TYPE_PASSENGER_DEPARTURE_DATE_TODAY = "0" //乘客出发日期：今天
    }
}
