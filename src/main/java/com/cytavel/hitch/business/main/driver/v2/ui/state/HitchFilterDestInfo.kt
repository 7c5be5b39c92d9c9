/*
 * Holds one destination group for the filter panel: its type, title, area name and code, its
 * items, a selected count, a selected flag and which background corner gets a large radius.
 */
package com.cytavel.hitch.business.main.driver.v2.ui.state

data class HitchFilterDestInfo(
    val type: Int,

    val title: String?,

    val adName: String = "",

    val adCode: String = "",

    val itemList: List<HitchFilterDestItemInfo> = emptyList(),

    //针对分组不显示个数
    val selectCount: Int = 0,

    /**
     * 全国默认选择 不需要每个item都置灰，用其他标记是否被选中
     */
    val selected: Boolean = false,

    /**
     * 背景展示位置 默认普通矩形，右上角大圆角，右下角大圆角
     */
    val bgRadiusPosition: Int = DEST_RADIUS_NORMAL
) {
    /**
     * Corner values 0 to 2 are the options for bgRadiusPosition, which defaults to 0 for a plain
     * rectangle; group-type values 0 to 3 name the kinds of group.
     */
    companion object {
        //普通展示矩形背景
        const val DEST_RADIUS_NORMAL = 0

        //右下角大圆角
        const val DEST_RADIUS_RIGHT_BOTTOM = 1


        //右上角大圆角
        const val DEST_RADIUS_RIGHT_TOP = 2


        //--------------------------------------------分组类型
        //推荐目的地展示 全国通用
        const val DEST_GROUP_TYPE_RECOMMEND = 0

        //交通工具展示
        const val DEST_GROUP_TYPE_TRANSTPORT = 1

        //通勤-场景分布
        const val DEST_GROUP_TYPE_SCENE = 2

        //顺路-附近高频
        const val DEST_GROUP_TYPE_NEARBY = 3

    }

}
