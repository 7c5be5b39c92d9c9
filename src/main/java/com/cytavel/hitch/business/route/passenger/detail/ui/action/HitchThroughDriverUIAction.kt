/*
 * Defines the closed set of UIAction inputs a screen sends for processing: page start, taps, a new
 * time range, list refresh and paging, and resume and pause. Because the class is sealed, a when
 * over these subclasses can be exhaustive without an else branch.
 */
package com.cytavel.hitch.business.route.passenger.detail.ui.action

import android.net.Uri
import com.cytavel.mvi.core.UIAction

sealed class HitchThroughDriverUIAction : UIAction {

    /**
     * The Uri may be null, so Init handling must cope with a start that has none.
     */
    data class Init(val data: Uri?) : HitchThroughDriverUIAction()

    object ClickChangeTime : HitchThroughDriverUIAction() //修改出发时间

    data class TimeUpdate(
        val earliest: Long,
        val latest: Long,
        val waitMinutes: Int,
        val planStartTimeString: String,
        val nowFlag: Boolean
    ) : HitchThroughDriverUIAction() //修改出发时间

    object ClickFinishButton : HitchThroughDriverUIAction()

    object ClickPublish : HitchThroughDriverUIAction() //修改发布信息

    data class ClickHitchOrderItem(val position: Int) : HitchThroughDriverUIAction()

    data class ClickDriverAvatar(val position: Int) : HitchThroughDriverUIAction() //订单列表查看司机信息

    data class ClickInviteDriver(val position: Int) : HitchThroughDriverUIAction()

    object PullToRefresh : HitchThroughDriverUIAction() //刷新订单列表

    object LoadMore : HitchThroughDriverUIAction() //加载更多订单

    object LifecycleResume : HitchThroughDriverUIAction() //onResume事件

    object LifecyclePause : HitchThroughDriverUIAction() //onPause事件

}
