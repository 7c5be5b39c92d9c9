package com.cytavel.poi.business.map.ui.state

import com.cytavel.hlph.map.usergrowth.recommend.model.HLPHAreaInfo

/**
 * 底部上车点区域(AOI)列表; defaults describe a hidden list with nothing selected.
 */
data class HLPHPOIMapSelectBottomAoiListState(
    val visible: Boolean = false,
    val confirmEnable: Boolean = false,
    val aoiList: List<HLPHAreaInfo> = emptyList(),
    val backgroundUrl: String? = null,
    val confirmButtonText: String = "",
    val subTitle: String = "",
    val selectedAreaInfo: HLPHAreaInfo? = null,
)
