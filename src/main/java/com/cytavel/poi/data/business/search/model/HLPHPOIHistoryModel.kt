/*
 * Request model for reporting a history record, built on HLPHPOIApiModel. scene selects the
 * history kind from the constants below and defaults to destination history.
 */
package com.cytavel.poi.data.business.search.model

import com.cytavel.poi.data.business.HLPHPOIApiModel

/**
 * @desc 历史记录上报数据
 */
open class HLPHPOIHistoryModel : HLPHPOIApiModel() {

    var roleType: Int = 0

    var businessType: String? = null

    /** 历史类型 */
    var scene: Int = HISTORY_SCENE_DES

    var data: String? = null

    companion object {
        // 目的地历史
        const val HISTORY_SCENE_DES = 0
        // 出发地历史
        const val HISTORY_SCENE_DEP  = 3
        // 城市历史
        const val HISTORY_SCENE_CITY  = 2
    }
}
