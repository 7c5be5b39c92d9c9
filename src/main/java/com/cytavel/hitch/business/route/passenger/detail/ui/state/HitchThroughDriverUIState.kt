/*
 * Gathers the screen's state into one immutable value implementing UIState, nesting page title,
 * publish, mid-title, driver order list and empty sub-states alongside the passenger publish
 * model.
 */
package com.cytavel.hitch.business.route.passenger.detail.ui.state

import com.cytavel.hitch.business.route.passenger.detail.model.HitchPaxPublishModel
import com.cytavel.mvi.core.UIState

/**
 * Each nested state defaults to its no-argument constructor, so a fresh instance starts with
 * refreshState false and loadMoreState 0; all properties are val, so changes come through copy().
 */
data class HitchThroughDriverUIState(
    val refreshState: Boolean = false, // 刷新状态
    val loadMoreState: Int = 0, // 加载更多状态
    val pageTitleState: HitchThroughDriverPageTitleState = HitchThroughDriverPageTitleState(),
    val pubState: HitchThroughDriverPubState = HitchThroughDriverPubState(),
    val midTitleState: HitchThroughDriverMidTitleState = HitchThroughDriverMidTitleState(),
    val driverOrderState: HitchThroughDriverOrderListState = HitchThroughDriverOrderListState(),
    val emptyState: EmptyState = EmptyState(),
    val paxPublishModel: HitchPaxPublishModel = HitchPaxPublishModel()
) : UIState
