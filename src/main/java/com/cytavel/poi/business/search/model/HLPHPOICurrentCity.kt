/*
 * Row for the current city with its own item type, where locationState holds one of the four
 * location states.
 */
package com.cytavel.poi.business.search.model

class HLPHPOICurrentCity: HLPHPOIBaseCity() {

    companion object {
        // 定位中
        const val LOCATION_STATE_LOCATING = 1
        // 定位成功
        const val LOCATION_STATE_SUCCESS = 2
        // 定位失败并且有位置权限
        const val LOCATION_STATE_HAS_PERMISSION_FAILURE = 3
        // 定位失败并且无位置权限
        const val LOCATION_STATE_NO_PERMISSION_FAILURE = 4
    }

    /**
     * Starts as success, so a new instance reads as located until the state is set otherwise.
     */
    var locationState: Int = LOCATION_STATE_SUCCESS

    var displayCityName: String? = null

    override fun getItemType(): Int = CITY_TYPE_CURRENT
}
