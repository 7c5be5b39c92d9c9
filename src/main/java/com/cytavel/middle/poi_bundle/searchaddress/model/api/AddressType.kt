package com.cytavel.middle.poi_bundle.searchaddress.model.api

/**
 *
 *
 * 1:家   2:公司    4:收藏
 */
object AddressType {
    /**
     * 家
     */
    const val HOME = 1

    /**
     * 公司
     */
    const val COMPANY = 2

    /**
     * 收藏
     */
    const val STAR = 4

}
