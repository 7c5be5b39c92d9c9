package com.cytavel.eco_middle_business.business.driver.decisionengine

import android.content.Intent
import android.os.Bundle
import com.cytavel.eco_middle_business.business.driver.decisionengine.handler.entity.DriverLockingOrderEntity
import com.cytavel.eco_middle_business.business.driver.decisionengine.handler.entity.DriverProcessingOrderEntity
import com.cytavel.eco_middle_business.business.driver.decisionengine.handler.entity.OrderServiceType
import com.cytavel.eco_middle_business.business.driver.decisionengine.model.NoOrderDisplayResult
import com.cytavel.eco_middle_business.business.driver.decisionengine.model.ProcessOrder
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.IModule
import com.sankuai.waimai.router.generated.service.ServiceInit_46f408206f580879a51afe8b0f4ff730
import com.sankuai.waimai.router.service.ServiceLoader
import com.teldatro.cti.core.CTIModule
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/** The exclusive executor that a driver page registers; here it keeps what it is handed. */
class RecordingExclusiveExecutor : IExclusiveDecisionResultExecutor {
    override fun showNoOrderReason(data: NoOrderDisplayResult?) {}
    override fun showOrderDetail(orderDetail: Any?, isAppLaunch: Boolean) {}
    override fun reset() {}
    override fun onOrderListUpdate(driverOrderEntities: List<ProcessOrder>) {}
    override fun onProcessingOrder(driverOrderEntity: DriverProcessingOrderEntity) {}
    override fun showLockingOrder(driverOrderEntity: DriverLockingOrderEntity, isAppLaunch: Boolean) {}
    override fun updateOrdersWithCurrent(driverOrderEntities: List<ProcessOrder>, currentProcessOrder: ProcessOrder?) {}
    override fun handleLockingOrder(driverOrderEntity: DriverLockingOrderEntity) {
        handled.add(driverOrderEntity)
    }

    companion object {
        val handled = mutableListOf<DriverLockingOrderEntity>()
    }
}

/** A locking order pushed by the decision engine reaches the executor of its service type through the router table. */
@RunWith(RobolectricTestRunner::class)
class DecisionEngineTargetTest {

    @Test
    fun aPushedExclusiveLockingOrderReachesTheExclusiveExecutor() {
        val app = RuntimeEnvironment.getApplication()
        ServiceLoader.put(IModule::class.java, "CTIModule", CTIModule::class.java, true)
        ServiceLoader.put(Class.forName("com.teldatro.cti.receiver.ICTITcpCode"), "com.teldatro.cti.receiver.DefaultCTITcpCode",
            Class.forName("com.teldatro.cti.receiver.DefaultCTITcpCode"), true)
        ServiceInit_46f408206f580879a51afe8b0f4ff730.init()
        ServiceLoader.put(IExclusiveDecisionResultExecutor::class.java, "exclusive", RecordingExclusiveExecutor::class.java, true)
        HelloRouter.getService(IModule::class.java, "CTIModule")!!.initialize(app, Bundle().apply { putString("envTag", "pro") })

        app.sendBroadcast(Intent("com.talrelia.cksocketkit.socketmanager.action_tcp_notify")
            .putExtra("com.talrelia.cksocketkit.socketmanager.notifyCode", "9999")
            .putExtra("com.talrelia.cksocketkit.socketmanager.notifyBody", """{"eventType":"CTIFunctionEvent","targetName":"DecisionEngineTarget",
                "functionName":"onReceiveLockingOrder","functionParams":{"params":{"orderId":"o-7","orderServiceType":1,"orderDetail":{"fee":12}}}}"""))
        for (i in 0 until 50) {
            ShadowLooper.idleMainLooper()
            if (RecordingExclusiveExecutor.handled.isNotEmpty()) break
            Thread.sleep(100)
        }

        val order = RecordingExclusiveExecutor.handled.single()
        assertEquals("o-7", order.orderId)
        assertEquals(OrderServiceType.EXCLUSIVE, order.serviceType)
    }
}
