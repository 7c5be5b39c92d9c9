package com.cytavel.recommend.model

/**
 * 推荐点吸附的来源（吸附动作）, value 为上报的动作码
 */
enum class StickSource(val value: Int) {
    LOCATION(1),
    SPOT_CLICK(2),
    SELECT_POI(3),
    USER_DRAG(4),
    CITY_CHANGE(5)
}
