package com.cytavel.hitch.receiver

import android.content.Intent
import android.os.Looper
import com.cytavel.bundlelibrary.util.BroadcastUtils
import com.cytavel.common.util.AppUtils
import com.cytavel.hitch.business.config.HitchSp
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * An order push for a cancelled journey, received as the hitch module starts the receiver and its
 * listeners: the cancel notice is cached for the store of its kind (hitch or express), where the
 * pages and the home read it later. The receiver's listeners stay for the process, so this runs in
 * a sandbox of its own.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.cytavel.hitch.receiver"])
class HitchOrderCancelPushTest {

    private val app = RuntimeEnvironment.getApplication()
    private val appBefore = AppUtils.application

    @Before
    fun startReceiver() {
        AppUtils.application = app
        HitchOrderReceiver.register(app)
        HitchOrderReceiver.initTcpListeners()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @After
    fun clearCaches() {
        HitchSp.getCacheSp().cancelDialogData = ""
        HitchSp.getExpressBizSp().cancelDialogData = ""
        AppUtils.application = appBefore
    }

    private fun push(code: String, body: String, done: () -> Boolean) {
        val intent = Intent(BroadcastUtils.ACTION_TCP_NOTIFY)
        intent.setPackage(app.packageName)
        intent.putExtra("com.talrelia.cksocketkit.socketmanager.notifyCode", code)
        intent.putExtra("com.talrelia.cksocketkit.socketmanager.notifyBody", body)
        app.sendBroadcast(intent)
        val end = System.currentTimeMillis() + 30000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
    }

    @Test
    fun aCancelledPassengerJourneyIsCachedForTheNotice() {
        val cached = { HitchSp.getCacheSp().cancelDialogData.orEmpty().contains("p-9") }
        push("4111", """{"orderGuid":"p-9","status":-1,"cancelType":2,"journeyType":1}""", cached)
        assertTrue(cached())
    }

    @Test
    fun aDriversCancelledExpressJourneyIsCachedInTheExpressStoreOnly() {
        val cached = { HitchSp.getExpressBizSp().cancelDialogData.orEmpty().contains("p-8") }
        push("4112", """{"driverJourneyGuid":"d-8","paxJourneys":[{"passengerJourneyGuid":"p-8",
            "orderStatus":-1,"cancelType":2,"journeyType":2}]}""", cached)
        assertTrue(cached())
        assertTrue(HitchSp.getCacheSp().cancelDialogData.isNullOrEmpty())
    }
}
