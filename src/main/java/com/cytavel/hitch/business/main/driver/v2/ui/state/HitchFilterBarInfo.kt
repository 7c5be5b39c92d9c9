package com.cytavel.hitch.business.main.driver.v2.ui.state

/**
@param title 标题
@param type 如果可展开，描述展开类型
@param num 筛选项选中数量
@param highLight 是否高亮展示
@param currentClickFilter 当前点击的筛选 仅当前点击的筛选高亮并展示筛选数量 其余均置灰--
 */
data class HitchFilterBarInfo(
    val title: String? = null,
    val type: Int? = null,
    val num: Int? = null,
    val highLight: Boolean = false,
    val currentClickFilter: Boolean = false
) {
    /**
     * Values for type. Null type means the bar does not expand. Each value names one bar kind, so
     * they must stay unique.
     */
    companion object {
        const val FILTER_TYPE_SORT = 1
        const val FILTER_TYPE_DESTINATION = 2
        const val FILTER_TYPE_CITY = 3
        const val FILTER_TYPE_DISTRICT_AND_COUNTY = 4
        const val FILTER_TYPE_ALL_FILTER = 5
        const val FILTER_TYPE_TIME = 6
    }
}
