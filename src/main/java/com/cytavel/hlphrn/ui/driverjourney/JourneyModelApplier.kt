/*
 * Parses a map state into an order-detail model and refreshes the view with it. A null result at
 * either conversion step skips the refresh. Any exception is logged with the journey model instead
 * of being thrown.
 */
package com.cytavel.hlphrn.ui.driverjourney

import com.facebook.react.bridge.ReadableMap
import com.cytavel.publicbundle.logger.Logger

/**
 * 应用到 View
 * @param mapState 地图状态数据
 * @param view View
 * @param journeyModel 用于错误日志
 */
private fun applyJourneyModel(
    mapState: ReadableMap,
    view: HitchCommonOrderDetailMapView,
    journeyModel: ReadableMap
) {
    try {
        val model = HitchDriverOrderDetailMapModel.fromReadableMap(mapState)
        val model1 = model?.toOrderDetailModel()
        if (model1 != null) {
            view.orderRefresh(model1)
        }
    } catch (e: Exception) {
        Logger.e("DriverJourneyMapViewManager", "Failed to parse mapState: $journeyModel", e)
    }
}
