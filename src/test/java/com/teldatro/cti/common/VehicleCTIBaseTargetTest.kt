package com.teldatro.cti.common

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.cytavel.facebundle.FaceAuth
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.IModule
import com.sankuai.waimai.router.generated.service.ServiceInit_teldatro_cti
import com.sankuai.waimai.router.service.ServiceLoader
import com.teldatro.cti.common.model.FaceVerifyResultEvent
import com.teldatro.cti.core.CTIModule
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/** The base CTI functions, found through their router table by a TCP-pushed event: FaceVerify answers its callbackId on the event bus. */
@RunWith(RobolectricTestRunner::class)
class VehicleCTIBaseTargetTest {

    private val results = mutableListOf<FaceVerifyResultEvent>()

    @Subscribe
    fun onFaceVerifyResult(event: FaceVerifyResultEvent) {
        results.add(event)
    }

    @Test
    fun aPushedFaceVerifyWithABadRequestPostsTheFailureForItsCallbackId() {
        val app = RuntimeEnvironment.getApplication()
        ServiceLoader.put(IModule::class.java, "CTIModule", CTIModule::class.java, true)
        ServiceLoader.put(Class.forName("com.teldatro.cti.receiver.ICTITcpCode"), "com.teldatro.cti.receiver.DefaultCTITcpCode",
            Class.forName("com.teldatro.cti.receiver.DefaultCTITcpCode"), true)
        ServiceInit_teldatro_cti.init()
        HelloRouter.getService(IModule::class.java, "CTIModule")!!.initialize(app, Bundle().apply { putString("envTag", "pro") })
        Robolectric.buildActivity(FragmentActivity::class.java).setup()
        EventBus.getDefault().register(this)

        app.sendBroadcast(Intent("com.talrelia.cksocketkit.socketmanager.action_tcp_notify")
            .putExtra("com.talrelia.cksocketkit.socketmanager.notifyCode", "9999")
            .putExtra("com.talrelia.cksocketkit.socketmanager.notifyBody", """{"eventType":"CTIFunctionEvent","targetName":"BaseTargetKey",
                "functionName":"FaceVerify","functionParams":{"callbackId":"cb-7","data":"not a request"}}"""))
        for (i in 0 until 50) {
            ShadowLooper.idleMainLooper()
            if (results.isNotEmpty()) break
            Thread.sleep(100)
        }
        EventBus.getDefault().unregister(this)
        assertEquals("cb-7", results.first().callbackId)
        assertEquals(FaceAuth.ERROR_PARAM, results.first().code)
    }
}
