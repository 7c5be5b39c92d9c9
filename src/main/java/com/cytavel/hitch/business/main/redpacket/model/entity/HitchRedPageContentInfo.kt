/*
 * Display settings for the red packet page: an image, a button background and a nested PopupBgInfo
 * for the popup.
 */
package com.cytavel.hitch.business.main.redpacket.model.entity

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class HitchRedPageContentInfo(
        var tianjianghongbaoImg:String? = null,//红包图片
        var btnBackground:String? = null,//按钮背景颜色
        var popupBgInfo:PopupBgInfo? = null
) : Serializable
