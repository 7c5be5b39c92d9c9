/*
 * All three fields default to null, so an unset filter has no item list.
 */
package com.cytavel.hitch.business.model.driver.entity

data class HitchDriverFilterAllEntity(
    var filterType: String? = null, // 筛选器类型
    var filterName: String? = null, // 筛选器名称
    var filterItems: MutableList<HitchDriverFilterAllItemEntity>? = null, // 筛选项列表

)
