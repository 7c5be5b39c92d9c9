/*
 * Lists the intents the temporary match order list can send as UIAction values: setup, several
 * refresh paths, paging, clicks, card exposure and card removal. Intents without payload are
 * singleton objects, each a single shared instance, while those with payload are data classes
 * compared by their fields.
 */
package com.cytavel.hitch.business.match.temp.ui.action

import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.model.match.model.api.Filters
import com.cytavel.hitch.business.model.match.model.api.PackageOrderInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.mvi.core.UIAction

/**
 * Sealed, so a when over these subclasses can cover every case without an else branch.
 */
sealed class HitchTempMatchOrderListUIAction : UIAction {

    /**
     * Carries the journey id, source page tag and publish flag that set up the list; all three are
     * non-null.
     */
    data class InitDataAction(
        val journeyId: String,
        val pageFrom: String,
        val publishFlag: Boolean,
    ) : HitchTempMatchOrderListUIAction()

    /**
     * 刷新数据
     */
    object RefreshAction : HitchTempMatchOrderListUIAction()

    /**
     * 点击某个筛选刷新数据
     */
    data class RefreshByFilter(
        val sortType: Int,
        val filters: List<Filters>?,
    ) : HitchTempMatchOrderListUIAction()

    /**
     * 自动刷新数据
     */
    object AutoRefreshAction : HitchTempMatchOrderListUIAction()

    /**
     * 加载更多
     */
    object LoadMoreAction : HitchTempMatchOrderListUIAction()

    /**
     * 刷新失败再次刷新
     */
    object ErrorBackRefreshAction : HitchTempMatchOrderListUIAction()

    /**
     * 手动刷新，刷新按钮区域
     */
    data class RefreshTouchPointAction(
        val touchX: Float,
        val touchY: Float
    ) : HitchTempMatchOrderListUIAction()

    /**
     * 底部查看更多
     */
    object CheckMoreAction : HitchTempMatchOrderListUIAction()

    /**
     * 点击订单
     */
    data class ClickOrderAction(
        val position: Int,
        val item: DriverMatchOrderInfo,
    ) : HitchTempMatchOrderListUIAction()

    /**
     * 点击专线卡片
     */
    data class ClickPackageOrderAction(
        val position: Int,
        val item: PackageOrderInfo?,
    ) : HitchTempMatchOrderListUIAction()

    /**
     * 订单卡片曝光
     */
    data class ExposeOrderAction(
        val position: Int,
        val item: HitchMatchDriverEntity,
    ) : HitchTempMatchOrderListUIAction()

    /**
     * 专送卡片曝光
     */
    data class ExposePackageOrderAction(
        val position: Int,
        val item: PackageOrderInfo,
    ) : HitchTempMatchOrderListUIAction()

    /**
     * Names the card to drop by its index alone, unlike the click and exposure actions, which also
     * carry the item itself.
     */
    data class RemovePackageOrderAction(
        val index: Int,
    ) : HitchTempMatchOrderListUIAction()

    /**
     * 无单补偿重试
     */
    object ClickFilterRefreshAction : HitchTempMatchOrderListUIAction()

}
