/*
 * A single shared front that forwards every driver route call to one HLSCTXDriverDispatcher. init
 * must run first, because until then every other call does nothing. destroy stops the dispatcher
 * and drops it, so the next init creates a fresh one and re-initializes the driver config. pause
 * stops it but keeps it.
 */
package com.cytavel.map.sctx.driver

import android.content.Context
import com.cytavel.map.sctx.HLSCTXConfig
import com.cytavel.map.sctx.driver.model.HLSCTXDriverOrderEntity
import com.cytavel.map.sctx.driver.model.HLSCTXUpdatePointEntity

/**
 * @Description 司机端-实时上传路线
 */
object HLSCTXDriverManager {

    //司机端主控
    private var dispatcher: HLSCTXDriverDispatcher? = null

    /**
     * 同步初始化，调用结束后可以直接使用其他接口
     */
    @Synchronized
    fun init(context: Context) {
        // Later init calls keep the first dispatcher and ignore their context. The @Synchronized
        // lock stops two threads from both creating one.
        if (dispatcher == null) {
            //初始化配置
            HLSCTXConfig.initDriverConfig()
            dispatcher = HLSCTXDriverDispatcher(context).apply {
                refreshTimerEnabled()
            }
        }
    }

    fun registerCallback(callback: HLSCTXDriverCallback) {
        dispatcher?.addCallback(callback)
    }

    fun start() {
        dispatcher?.start()
    }

    /**
     * 销毁
     */
    fun destroy() {
        // After this, every call does nothing until init runs again.
        dispatcher?.stop()
        dispatcher = null
    }

    fun updatePoint(point: HLSCTXUpdatePointEntity) {
        dispatcher?.updatePoint(point)
    }

    fun removeOrder(driverOrderId: String) {
        dispatcher?.removeDriverOrder(driverOrderId)
    }

    fun updatePaxOrderStatus(driverOrderId: String, paxOrderId: String, status: String) {
        dispatcher?.updateOrderStatus(driverOrderId, paxOrderId, status)
    }

    fun addOrders(order: List<HLSCTXDriverOrderEntity>) {
        dispatcher?.addOrders(order)
    }

    /**
     * 控制是否开启上传路线
     */
    fun setEnabled(enable: Boolean) {
        dispatcher?.setNavigating(enable)
    }

    /**
     * 是否允许上传当前导航订单路线
     */
    fun setOrderEnabled(enable: Boolean, driverOrderId: String) {
        dispatcher?.syncGDNavigationRoute(enable, driverOrderId)
    }

    /**
     * 通知导航点拿到路况信息
     */
    fun noticeRoadInfo() {
        // Passes the fixed reason "ROAD_INFO_NOTICED" to the dispatcher's route refresh.
        dispatcher?.refreshNaviRoute("ROAD_INFO_NOTICED")
    }

    fun setPlate(plate: String) {
        dispatcher?.updatePlate(plate)
    }

    fun pause() {
        // Unlike destroy, this keeps the dispatcher and its orders, so start can run again without
        // init.
        dispatcher?.stop()
    }

    fun setBizType(bizType: String) {
        // Forwards the biz type to the dispatcher's removeOrdersByBizType.
        dispatcher?.removeOrdersByBizType(bizType)
    }
}
