/*
 * Picks the drawable for a common-address entry from its type and whether it has been set. Set
 * entries get the coloured icon and unset ones the gray icon, and the when covers all three types.
 */
package com.cytavel.middle.poi_bundle.searchaddress.util

import com.cytavel.hellobikeatlas.R
import com.cytavel.middle.poi_bundle.searchaddress.model.CommonAddressType

object CommonAddressImageProvider {

    fun getIconRes(type: CommonAddressType, set: Boolean): Int {
        return when (type) {
            CommonAddressType.Home -> if (set) R.drawable.poi_common_icon_home else R.drawable.poi_common_icon_home_gray
            CommonAddressType.Company -> if (set) R.drawable.poi_common_icon_company else R.drawable.poi_common_icon_company_gray
            CommonAddressType.Star -> if (set) R.drawable.poi_common_icon_collect else R.drawable.poi_common_icon_collect_gray
        }
    }
}
