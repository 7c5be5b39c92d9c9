/*
 * Holds the allowed bid range, suggested bid and dialog titles for changing a price offer, and is
 * Serializable.
 */
package com.cytavel.hitch.business.model.model.entity

import com.cytavel.vehicle.ui.richtextview.RichTextEntity
import java.io.Serializable

/**
 * Defaults leave all prices at 0 and the subtitle with no rich-text parts.
 */
data class DickerInfo(
        /**
         * 最低价
         */
        var minPrice:Int = 0,

        /**
         * 最高价
         */
        var maxPrice:Int = 0,

        /**
         * 推荐价格
         */
        var recommendPrice:Int = 0,

        /**
         * 询价对话框大标题
         */
        var alertMainTitle:String = "修改我的出价",

        /**
         * 询价对话框子标题
         */
        var alertSubTitle: RichTextEntity = RichTextEntity(richTextDetailList = emptyList()),
):Serializable
