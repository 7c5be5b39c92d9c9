package com.teldatro.cti.common

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.IModule
import com.sankuai.waimai.router.generated.service.ServiceInit_5a282b65b4b8e16396c4a97fd47ccd13
import com.sankuai.waimai.router.service.ServiceLoader
import com.teldatro.cti.core.CTIModule
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The common CTI functions, found through their router table by a TCP-pushed event: jumpPage opens its page over the top screen. */
@RunWith(RobolectricTestRunner::class)
class VehicleCTICommonTargetTest {

    @Test
    fun aPushedJumpPageOpensTheUrlFromTheTopScreen() {
        val app = RuntimeEnvironment.getApplication()
        ServiceLoader.put(IModule::class.java, "CTIModule", CTIModule::class.java, true)
        ServiceLoader.put(Class.forName("com.teldatro.cti.receiver.ICTITcpCode"), "com.teldatro.cti.receiver.DefaultCTITcpCode",
            Class.forName("com.teldatro.cti.receiver.DefaultCTITcpCode"), true)
        ServiceInit_5a282b65b4b8e16396c4a97fd47ccd13.init()
        HelloRouter.getService(IModule::class.java, "CTIModule")!!.initialize(app, Bundle().apply { putString("envTag", "pro") })
        val top = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

        app.sendBroadcast(Intent("com.talrelia.cksocketkit.socketmanager.action_tcp_notify")
            .putExtra("com.talrelia.cksocketkit.socketmanager.notifyCode", "9999")
            .putExtra("com.talrelia.cksocketkit.socketmanager.notifyBody", """{"eventType":"CTIFunctionEvent","targetName":"CommonFunction",
                "functionName":"jumpPage","functionParams":{"url":"https://m.example/notice","closeCurrent":false}}"""))
        var opened: Intent? = null
        for (i in 0 until 50) {
            ShadowLooper.idleMainLooper()
            opened = shadowOf(top).nextStartedActivity
            if (opened != null) break
            Thread.sleep(100)
        }
        assertEquals("https://m.example/notice", opened!!.getStringExtra(WebStarter.KEY_URL))
    }
}
