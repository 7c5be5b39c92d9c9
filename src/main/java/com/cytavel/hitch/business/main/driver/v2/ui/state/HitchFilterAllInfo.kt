package com.cytavel.hitch.business.main.driver.v2.ui.state

/**
@param selectFilter 当前选中的全部筛选
@param fineScreens 选项列表
@param needRefresh 是否要接口刷新
 */
data class HitchFilterAllInfo(
    val selectFilter: String? = null,
    val fineScreens: List<HitchFilterFineScreenInfo> = emptyList(),
    val needRefresh: Boolean = true
)
