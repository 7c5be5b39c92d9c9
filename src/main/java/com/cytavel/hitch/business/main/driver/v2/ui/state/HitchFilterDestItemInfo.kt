/*
 * Holds one destination item: a place name with area name and code, a count, its group type and
 * whether it is selected.
 */
package com.cytavel.hitch.business.main.driver.v2.ui.state

data class HitchFilterDestItemInfo(
    val selected: Boolean = false,

    val type: Int = DEST_ITEM_TYPE_NORMAL,

    val groupType: Int = 0,

    val count: Int = 0,

    val poiName: String? = "",

    val adName: String? = "",

    val adCode: String? = ""
    )

{
    companion object {
        const val DEST_ITEM_TYPE_NORMAL = 0
        const val DEST_ITEM_TYPE_ALL = 1
    }
}
