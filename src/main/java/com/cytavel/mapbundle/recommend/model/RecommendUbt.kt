/*
 * Plain mutable record of one recommended spot, with its coordinates kept as strings.
 */
package com.cytavel.mapbundle.recommend.model

class RecommendUbt {
    var POI_name: String = ""

    /**
     * 合作落地面包点id (无法获取,默认为"")
     */
    var POI_id: String = ""

    /**
     * 智能推荐落地面包点经度
     */
    var lon: String = ""

    /**
     * 智能推荐落地面包点纬度
     */
    var lat: String = ""
}
