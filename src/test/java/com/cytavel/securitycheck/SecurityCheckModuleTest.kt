package com.cytavel.securitycheck

import android.content.Intent
import android.os.Looper
import com.cytavel.bundlelibrary.util.BroadcastUtils
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.mapbundle.LocationManager
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.ILazyModule
import com.cytavel.securitycheck.receiver.MockCheckTcpReceiver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The security check module, one of the app's lazy modules: its lazy start registers the
 * mock-location receiver for the socket's TCP notifies, which drops order notifies while the hitch
 * config has not turned the check on, and the end of the activity unregisters it.
 */
@RunWith(RobolectricTestRunner::class)
class SecurityCheckModuleTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun registered() = shadowOf(app).registeredReceivers
        .filter { it.broadcastReceiver is MockCheckTcpReceiver && it.intentFilter.hasAction(BroadcastUtils.ACTION_TCP_NOTIFY) }
        .map { it.broadcastReceiver as MockCheckTcpReceiver }

    @Test
    fun lazyStartRegistersTheReceiverThatDropsOrderNotifiesWhileTheCheckIsOff() {
        // as the app's start does on the main thread before any module starts: the relaunch check
        // below builds its order request (which reads the location) on a background thread
        ConfigCenterManager.init(app)
        LocationManager.getInstance()
        // the lazy module, as the start's LazyModuleTask finds it through the router
        val module = HelloRouter.getServices(ILazyModule::class.java).filterIsInstance<SecurityCheckModule>().single()
        module.onLazyInitialize(app, null)
        val receivers = registered()
        assertEquals(1, receivers.size)

        // a hitch order notify, as the socket kit sends it, for a journey that is under way
        val intent = Intent(BroadcastUtils.ACTION_TCP_NOTIFY).setPackage(app.packageName)
            .putExtra("com.talrelia.cksocketkit.socketmanager.notifyCode", "4112")
            .putExtra("com.talrelia.cksocketkit.socketmanager.notifyBody",
                "{\"paxJourneys\":[{\"passengerJourneyGuid\":\"j1\",\"orderStatus\":30}]}")
        app.sendBroadcast(intent)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(receivers[0].job)

        module.onActivityFinish()
        assertTrue(registered().isEmpty())
    }
}
