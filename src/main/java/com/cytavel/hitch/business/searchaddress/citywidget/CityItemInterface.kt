package com.cytavel.hitch.business.searchaddress.citywidget

import java.io.Serializable

/**
 * 可被索引的city 接口
 */
interface CityItemInterface: Serializable {
    /**
     * 用于展示的信息
     */
    fun getDisplayInfo(): String

    /**
     * 被索引的value
     */
    fun getItemForIndex(): String?
}
