package com.cytavel.vehiclemap.component.sctx.enums

/** Description:道路分类
 *
 * @param value 道路分类值
 */
enum class HLRoadClass(val value: Int) {
    /**
     * 高速
     * link所在道路属性为高速路
     */
    HIGH_WAY(0),

    /**
     * 国道
     * link所在道路属性为国道
     */
    NATIONAL_WAY(1),

    /**
     * 省道
     * link所在道路属性为省道
     */
    PROVINCIAL_WAY(2),

    /**
     * 县道
     * link所在道路属性为县道
     */
    COUNTY_WAY(3),

    /**
     * 乡镇公路
     * link所在道路属性为乡镇公路
     */
    TOWN_WAY(4),

    /**
     * 县乡公路
     * link所在道路属性为县乡公路
     */
    COUNTY_AND_TOWN_WAY(5),

    /**
     * 高速公路
     * link所在道路属性为高速公路
     */
    EXPRESS_WAY(6),

    /**
     * 主要公路
     * link所在道路属性为主要公路
     */
    MAIN_WAY(7),

    /**
     * 次要公路
     * link所在道路属性为次要公路
     */
    MINOR_WAY(8),

    /**
     * 普通公路（其他级别公路）
     * link所在道路属性为普通公路
     */
    COMMON_WAY(9),

    /**
     * 默认
     */
    DEFAULT(-1),
}
