/*
 * Holds one grid entry's display and tracking data as a serializable value, and createTrackInfo
 * turns it into a string map of tracking parameters. cornerMarkDisplayEntity is declared outside
 * the constructor, so the generated equals, hashCode and copy ignore it, and isCornerShow reads
 * false until it is assigned.
 */
package com.cytavel.library.lego.helper.grid.model

import android.text.TextUtils
import java.io.Serializable

data class GridItemEntity constructor(
    /**
     * 业务名称
     */
    var gridName: String? = null,
    /**
     * 按钮链接
     */
    var deepLink: String? = null,
    /**
     * Icon图
     */
    var appGridImg: String = "",
    /**
     * guid
     */
    var guid: String = "",
    /**
     * 配置类型
     */
    var configType: Int = 1,
    /**
     * 业务分类
     */
    var businessClassify: Int = 0,
    /**
     * 滚动顺序
     */
    var rollNum: Int = 0,
    /**
     * 业务id
     */
    var slotId: String? = "",
    /**
     * 角标id
     */
    var creativeId: String? = null,
    /**
     * 信息标签id
     */
    var userTag: String? = null,
    /**
     * 优先级之后的用户标签
     */
    var gridSortedUserTag: String? = null,
    /**
     * 实验后的用户标签
     */
    var experimentUserTag: String? = null,
    /**
     * 金刚位重点文字
     */
    var spotlight: GridSpotlight? = null,
) : Serializable {
    /**
     * 角标信息
     */
    var cornerMarkDisplayEntity: GridCornerMarkDisplayEntity? = null

    /**
     * 是否有角标
     */
    fun isCornerShow(): Boolean = cornerMarkDisplayEntity?.isCornerShow() ?: false

    /**
     * 创建埋点入参
     */
    fun createTrackInfo() = hashMapOf<String, String>().also {
        // Null slotId, creativeId and gridName become empty strings, so these keys and
        // businessOrder appear in every returned map.
        it["slotId"] = slotId ?: ""
        it["creativeId"] = creativeId ?: ""
        it["businessOrder"] = rollNum.toString()
        it["business_type"] = gridName ?: ""
        // Each label key is added only when its tag is non-null and non-empty; for example, a null
        // userTag leaves Information_label_id out of the map.
        if (!TextUtils.isEmpty(userTag)) {
            it["Information_label_id"] = userTag ?: ""
        }
        if (!TextUtils.isEmpty(gridSortedUserTag)) {
            it["sort_label_id"] = gridSortedUserTag ?: ""
        }
        if (!TextUtils.isEmpty(experimentUserTag)) {
            it["ab_label_id"] = experimentUserTag ?: ""
        }

        it["guid"] = guid
    }
}
