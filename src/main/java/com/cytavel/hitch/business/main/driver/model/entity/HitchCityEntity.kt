/*
 * Models one row of a city list; its type, one of three companion constants, picks the row layout
 * through getItemType.
 */
package com.cytavel.hitch.business.main.driver.model.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

class HitchCityEntity(
    var type: Int,
    var recommendData: ArrayList<HitchDriverMainAddress>? = null,
    var driverAddress: HitchDriverMainAddress? = null,
    var index: String = ""
): MultiItemEntity {

    companion object {
        //热门城市
        const val TYPE_RECOMMEND_CITY = 1
        //所有目的地
        const val TYPE_ALL_DESTINATION = 2
        //其他城市
        const val TYPE_OTHER_CITY = 3
    }

    /**
     * Returns type as set, with no range check.
     */
    override fun getItemType(): Int {
        return type
    }
}
