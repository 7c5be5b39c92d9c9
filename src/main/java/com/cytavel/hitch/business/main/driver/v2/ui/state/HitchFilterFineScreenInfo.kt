/*
 * Holds one filter group from the interface: its type, display name and selectable items. The
 * companion lists three filterType values that a group can carry.
 */
package com.cytavel.hitch.business.main.driver.v2.ui.state

//接口信息：筛选
data class HitchFilterFineScreenInfo(
    val filterType: String? = null,//类型
    val filterName: String? = null,//名称
    val filterItems: MutableList<HitchFilterFineScreenItemInfo>? = null,//筛选条件项
) {
    /**
     * Each constant here is one possible filterType string for a whole group.
     */
    companion object {
        const val FILTER_TYPE_DRIVER_DEPARTURE_TIME_RANGE = "driverDepartureTimeRange" //车主出发时间范围
        const val FILTER_TYPE_PASSENGER_DEPARTURE_DATE = "paxDepartureDay"  //乘客出发日期
        const val FILTER_TYPE_PASSENGER_DEPARTURE_TIME = "paxDepartureTime"  //乘客出发时间
    }
}
