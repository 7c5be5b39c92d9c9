/*
 * Builds a driver map model from the driver's match info, passenger order details, transport
 * orders and total distance, then publishes it through the view model's UI state. run starts from
 * the current state or a fresh default, adds start and end vehicle points only when their
 * coordinates exist, sets display options, and dispatches a copied state.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre.viewmodel

import android.text.TextUtils
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.order.details.newdriver.pre.ui.state.HitchDriverPreMainUIState
import com.cytavel.maphitch.model.HitchDriverOrderDetailModel
import com.cytavel.maphitch.model.HitchOrderTransportOrderModel
import com.cytavel.maphitch.model.HitchPaxOrderDetailModel

/**
 *描述: 根据司机匹配信息构建拼单订单地图数据并更新页面状态
 */
class PoolOrderMapRefresher(
    private val vm: HitchDriverPreMainVM,
    private val driverMatchInfo: MatchDriverInfo,
    private val paxOrderDetailList: Map<String, HitchPaxOrderDetailModel>,
    private val transportOrder: List<HitchOrderTransportOrderModel>,
    private val allDistanceString: String
) {

    suspend fun run() {
        // With no current state, a default-constructed one is used, so the dispatch below always
        // happens.
        val state = vm.uiState.value ?: HitchDriverPreMainUIState()

        val driverMapDetailModel = driverMatchInfo.let {
            HitchDriverOrderDetailModel(
                it.driverGuid,
                10,
                paxOrderDetailList,
                transportOrder,
                "",
                if (it.driverStartPos != null && !TextUtils.isEmpty(it.driverStartPos?.lat) && !TextUtils.isEmpty(it.driverStartPos?.lon)) {
                    HitchRouteAddr.toVehiclePoi(it.driverStartPos!!)
                } else null,
                if (it.driverEndPos != null && !TextUtils.isEmpty(it.driverEndPos?.lat) && !TextUtils.isEmpty(it.driverEndPos?.lon)) {
                    HitchRouteAddr.toVehiclePoi(it.driverEndPos!!)
                } else null
            ).apply {
                mapStyle = 3
                // Example: allDistanceString "12.5" yields "全程12.5公里".
                driveRouteInfo = "全程" + allDistanceString + "公里"
                routeInfoVisible = false
                pointIconVersion = 2
                paxBubbleVersion = 2
            }
        }
        // The model is copy's first positional argument, and the other properties keep their
        // current values.
        vm.dispatchUiState(state.copy(driverMapDetailModel))
    }
}
