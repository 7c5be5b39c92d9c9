/*
 * Defines the closed set of actions that the passenger posting screen can send under the MVI
 * UIAction contract. Each subtype is either a parameterless object used as a plain signal or a
 * data class that carries the value it reports, such as an address, a time window, traveler info
 * or a price. Because the class is sealed, an exhaustive `when` with no else branch must handle
 * every subtype, including any new one.
 */
package com.cytavel.hitch.business.publish.passenger.ui.action

import android.net.Uri
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.publish.passenger.dialog.model.PaxRemarkItemDetail
import com.cytavel.hitch.business.publish.passenger.ui.state.TravelersPeopleInfo
import com.cytavel.mvi.core.UIAction

sealed class HitchPublishPaxUIAction : UIAction {

    /**
     * Carries the Uri given at start, which may be null, so handlers must allow for its absence.
     */
    data class Init(val data: Uri?) : HitchPublishPaxUIAction()

    /**
     * 初始化注册登出监听
     */
    object InitLoginOrOutListener: HitchPublishPaxUIAction()

    /**
     * 出发地址更新
     */
    data class StartAddrUpdate(val addr: HitchRouteAddress) : HitchPublishPaxUIAction()

    /**
     * 目的地址更新
     */
    data class EndAddrUpdate(val addr: HitchRouteAddress) : HitchPublishPaxUIAction()

    /**
     * 行程时间更新
     */
    data class TravelTimeUpdate(
        val earliest: Long,
        val latest: Long,
        val waitMinutes: Int,
        val travelTimeText: String?,
        val nowFlag: Boolean
    ) : HitchPublishPaxUIAction()

    /**
     * 乘坐人数更新
     */
    data class TravelersUpdate(val info: TravelersPeopleInfo) : HitchPublishPaxUIAction()

    /**
     * 高速费承担方式更新
     */
    data class HighwayFeeUpdate(val highwayType: Int) : HitchPublishPaxUIAction()

    /**
     * 上次高速费承担方式更新
     */
    data class LastHighwayFeeUpdate(val highwayType: Int) : HitchPublishPaxUIAction()

    /**
     * 备注内容更新
     */
    data class RemarkUpdate(val remarks: List<PaxRemarkItemDetail>) : HitchPublishPaxUIAction()

    /**
     * 路费更新
     */
    data class TollsUpdate(val tolls: Float) : HitchPublishPaxUIAction()

    /**
     * 刷新价格聚合信息
     */
    object RefreshPriceAgg : HitchPublishPaxUIAction()

    /**
     * Object actions are singletons, so a `when` can match them by `is` or by equality.
     */
    object PublishItinerary : HitchPublishPaxUIAction()

    object ClickPublish : HitchPublishPaxUIAction()

    object ShowRemarkDialog : HitchPublishPaxUIAction()

    /**
     * Being a data class, two instances with the same flags compare equal, and each sender must
     * supply both flags.
     */
    data class ShowTimeDialog(
        val isAutoShowPeopleDialog: Boolean,
        val isFromClick: Boolean
    ) : HitchPublishPaxUIAction()

    object ShowPeopleDialog : HitchPublishPaxUIAction()

    object ShowHighwayTipsDialog : HitchPublishPaxUIAction()

    object CheckShowPeopleDialog : HitchPublishPaxUIAction()

    object ClickMapStartAddr : HitchPublishPaxUIAction()

    object ClickMapEndAddr : HitchPublishPaxUIAction()

    /**
     * Kept apart from StartAddrUpdate even though both carry a HitchRouteAddress, so a `when` can
     * treat a modification differently from an update.
     */
    data class StartAddrModify(val addr: HitchRouteAddress) : HitchPublishPaxUIAction()

    /**
     * Paired with EndAddrUpdate in the same way that StartAddrModify is paired with
     * StartAddrUpdate.
     */
    data class EndAddrModify(val addr: HitchRouteAddress) : HitchPublishPaxUIAction()

    /**
     * 地址更新评估
     */
    data class AddrUpdateEvaluation(val isCityUpdate: Boolean) : HitchPublishPaxUIAction()

    /**
     * 超出最大里程
     */
    object OrderOutOfMaxDistance : HitchPublishPaxUIAction()

    /**
     * 更新议价价格
     */
    data class UpdateBargainingPrice(val bargainingPrice: Int) : HitchPublishPaxUIAction()
}
