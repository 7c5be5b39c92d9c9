package com.cytavel.hitch.business.match.temp.ui.state

import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterAllInfo
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterBarInfo
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterFineScreenItemInfo
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterSortInfo
import com.cytavel.mvi.core.UIState

/**
 *
 *临时匹配信息 -- 过滤> UI状态
 */

data class HitchTempMatchFilterUIState(
    var filterRangeState:Int = 1,
    var tempFilterBarInfoState:List<HitchFilterBarInfo> = emptyList(),
    var tempFilterSortInfoState:List<HitchFilterSortInfo> = emptyList(),
    var tempFilterTimeInfoState: HitchFilterAllInfo = HitchFilterAllInfo(),
    var tempFilterAllInfoState: HitchFilterAllInfo = HitchFilterAllInfo(),
    var tempFilterQuickScreenInfoState: List<HitchFilterFineScreenItemInfo> = emptyList(),
    var tempOrderNum:Int = 0,
):UIState
