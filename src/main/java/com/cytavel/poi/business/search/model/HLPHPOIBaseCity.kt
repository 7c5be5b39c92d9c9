/*
 * Serializable base city row for a multi-item list; getItemType picks the row layout and is normal
 * unless a subclass overrides it.
 */
package com.cytavel.poi.business.search.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

open class HLPHPOIBaseCity: MultiItemEntity, Serializable {

    companion object {
        // 城市item类型
        const val CITY_TYPE_NORMAL = 0
        const val CITY_TYPE_SPECIAL = 1
        const val CITY_TYPE_CURRENT = 2
        /**
         * Group kinds for HLPHPOISpecialCity.specialType, a separate set from the item types
         * above.
         */
        const val CITY_SPECIAL_HOT = 0// 热门城市
        const val CITY_SPECIAL_HISTORY = 1// 历史访问城市
    }

    var cityName: String = ""

    var cityCode: String = ""

    override fun getItemType(): Int = CITY_TYPE_NORMAL

}
