/*
 * Holds the immutable state for picking a departure time: the earliest and latest allowed start as
 * Long values, the chosen Joda DateTime, how long the passenger will wait and the confirm button
 * state.
 */
package com.cytavel.hitch.business.publish.passenger.dialog.ui.state

import com.cytavel.mvi.core.UIState
import com.cytavel.vehicle.ui.richtextview.RichTextEntity
import org.joda.time.DateTime

/**
 * Every property has a default, so a no-argument call gives a state with no time chosen and a wait
 * of zero.
 */
data class HitchPaxPublishDateTimeUIState(
    val title: String = "请选择出发时间",            // 标题
    val subTitle: RichTextEntity = RichTextEntity(),         // 副标题
    val subTitleState: Boolean = false,     // 副标题样式
    val subTitleArrow: Boolean = false,      // 副标题是否有箭头
    val earliestPlanStartTime: Long = 0L,    // 最早出行时间
    val latestPlanStartTime: Long = 0L,      // 最晚出行时间
    val planStartTime: String = "",  // 计划出发时间
    val chooseTime: DateTime? = null,      // 选择时间
    val waitMinutes: Int = 0,     // 愿等多久
    val waitMinutesString: String = "愿等xx分钟",
    val addButtonIsClick: Boolean = true,     // 等待时间增减键
    val buttonState: Int = 1,      // 按钮状态
    val buttonTitle: String = "确认出发时间"
) : UIState
