/*
 * Builds a map detail model from one match order and pushes it as new UI state. Driver endpoints
 * come from the match info and passenger endpoints from the given POIs. The model is copied into
 * the current state, or into a default state when none exists yet.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre.viewmodel

import android.text.TextUtils
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.order.details.newdriver.pre.ui.state.HitchDriverPreMainUIState
import com.cytavel.maphitch.model.HitchDriverOrderDetailModel
import com.cytavel.maphitch.model.HitchOrderTransportOrderModel
import com.cytavel.maphitch.model.HitchPaxOrderDetailModel
import com.cytavel.vehiclemap.component.poi.VehiclePoi

/**
 * 用匹配订单刷新地图状态
 */
fun refreshMatchOrderMapState(
    vm: HitchDriverPreMainVM,
    matchInfo: MatchDriverInfo,
    matchOrder: DriverMatchOrderInfo,
    startAddr: VehiclePoi,
    endAddr: VehiclePoi,
) {
    // A non-null current state is cast, so it must already be a HitchDriverPreMainUIState.
    val state = if (vm.uiState.value == null) HitchDriverPreMainUIState() else vm.uiState.value as HitchDriverPreMainUIState
    val driverGuid = matchInfo.driverGuid
    // A position is kept only when both latitude and longitude are non-empty; otherwise it stays
    // null.
    val driverStartPos: VehiclePoi? = matchInfo.driverStartPos?.takeIf {
        !TextUtils.isEmpty(it.lat) && !TextUtils.isEmpty(
            it.lon
        )
    }?.let { HitchRouteAddr.toVehiclePoi(it) }
    val driverEndPos: VehiclePoi? = matchInfo.driverEndPos?.takeIf {
        !TextUtils.isEmpty(it.lat) && !TextUtils.isEmpty(
            it.lon
        )
    }?.let { HitchRouteAddr.toVehiclePoi(it) }
    // The same journey id appears twice, once with 0 and once with 1 as the second value.
    val orderList: List<HitchOrderTransportOrderModel> = listOf(
        HitchOrderTransportOrderModel(matchOrder.journeyId, 0),
        HitchOrderTransportOrderModel(matchOrder.journeyId, 1)
    )
    // Only one passenger, keyed by the match order's journey id, is placed in the map.
    val passengerDetailList: Map<String, HitchPaxOrderDetailModel> = mapOf(matchOrder.journeyId
            to HitchPaxOrderDetailModel(matchOrder.journeyId, 10,
        startAddr, endAddr))
    val detailModel = HitchDriverOrderDetailModel(
        driverGuid,
        10, passengerDetailList, orderList, matchOrder.journeyId,
        driverStartPos, driverEndPos)
    // 添加预估信息
    detailModel.isShowEtaInfo = true
    // 更新状态
    vm.dispatchUiState(state.copy(detailModel))
}
