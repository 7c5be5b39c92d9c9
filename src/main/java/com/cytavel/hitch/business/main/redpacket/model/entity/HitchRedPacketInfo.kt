/*
 * Describes one red packet activity read from JSON: its code, type, page URL, cache time and the
 * HitchCouponInfo awards it lists.
 */
package com.cytavel.hitch.business.main.redpacket.model.entity

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Missing numeric fields default to -1; awardList defaults to an empty list, but JSON can still
 * set it to null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchRedPacketInfo(
        var autoSendPrize:Int = -1,
        var activityUrl:String? = null,//活动页面连接
        var activityCode:String? = "",
        var type:String = "",//活动类型
        var cacheTime:Long = -1,//缓存超时时长
        var componentKey:String? = "",
        var pageContent:String? = "",
        var awardList:ArrayList<HitchCouponInfo>? = arrayListOf()
) : Serializable
