/*
 * Carries one activity's banner display flags, positions and banner list in a Serializable model.
 */
package com.cytavel.hitch.business.main.common.model.entity

import java.io.Serializable
import java.util.ArrayList

/**
 * Position defaults of -1 lie outside the documented 0 to N range; banners may be null.
 */
class MatchBannerItem(
    var cardClosable: Boolean = false,      //表示卡片是否可以被手动关闭
    var showRepeatable: Boolean = false,    //活动弹窗可展示多次
    var firstShowLocation: Int = -1,        //活动优先展示的位置 0(第一个banner) - N(最后一个banner)
    var intervalShowLocation: Int = -1,     //用户手动关闭活动后，再次展示该活动的位置 0(第一个banner) - N(最后一个banner)
    var activityGuid: String? = "",         //活动ID
    var banners: ArrayList<BannerInfo>? = arrayListOf()
) : Serializable
