/*
 * Builds the row list from the items in reverse order. A title row goes before the first item of
 * each distinct title, and then each item adds one recommend or normal row.
 */
package com.cytavel.hitch.business.main.driver.v2.model.entity

import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterInterCityItemInfo

/**
 * 类描述：市内/城际 Item 集合
 */
data class HitchDriverFilterInterCityUIInfo(
    val type: Int = 0,
    val title: String? = null,
    val titleTopPadding: Int = 14,
    val interCityItem: HitchFilterInterCityItemInfo? = null
) {
    companion object {
        /**
         * 标题 item
         */
        const val TYPE_TITLE = 0

        /**
         * 推荐 item
         */
        const val TYPE_RECOMMEND = 1

        /**
         * 正常 item
         */
        const val TYPE_NORMAL = 2

        /**
         * 转化成 HitchDriverFilterInterCityUIInfo 数据
         */
        fun convert(interCityItems: List<HitchFilterInterCityItemInfo>): MutableList<HitchDriverFilterInterCityUIInfo> {
            val list = mutableListOf<HitchDriverFilterInterCityUIInfo>()

            // 已添加的标题数量
            var titleIndex = 0
            // Used only to set the second title's top padding.
            val hasRecommend = interCityItems.firstOrNull { it.type == TYPE_RECOMMEND } != null
            interCityItems.toMutableList().also { it.reverse() }.forEach {
                // item 之前添加标题 item
                if(list.none { item -> it.title == item.title }){
                    // The first title gets 16, the second 20 when any recommend item exists and 14
                    // otherwise, and each later title 14. For example, titles A, B, C with a
                    // recommend item give 16, 20, 14.
                    list.add(HitchDriverFilterInterCityUIInfo(
                        type = TYPE_TITLE,
                        title = it.title,
                        titleTopPadding = when(titleIndex){
                            0 -> 16
                            1 -> if(hasRecommend) 20 else 14
                            else -> 14
                        }
                    ))
                    titleIndex++
                }

                // An item of any other type adds no row of its own, though it may still add a
                // title row.
                when(it.type){
                    TYPE_RECOMMEND -> list.add(HitchDriverFilterInterCityUIInfo(type = TYPE_RECOMMEND, title = it.title, interCityItem = it))
                    TYPE_NORMAL -> list.add(HitchDriverFilterInterCityUIInfo(type = TYPE_NORMAL, title = it.title, interCityItem = it))
                }

            }

            return list
        }
    }

}
