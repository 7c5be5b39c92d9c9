package com.cytavel.hitch.business.main

import android.content.Intent
import android.os.Looper
import com.cytavel.hitch.HitchPages
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.main.driver.HitchDriverDiscussFareManager
import com.cytavel.hitch.business.main.passenger.HitchPassengerDiscussFareManager
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.IModule
import com.cytavel.routerprotocol.service.homepage.IHomePageLoadService
import com.cytavel.vehicle.SyncChannelCmdManager
import com.cytavel.vehicle.SyncChannelCmdModule
import com.cytavel.vehicle.releaseSyncLockLeftByAnEarlierTest
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The bargain managers that HitchHomeModule starts, fed by the sync channel as the TCP socket kit feeds it: a
 * bargain command refreshes the role's bargain list, and the passenger's accept is kept for the driver's message.
 * The managers and the sync channel keep their state for the process, so this runs in a sandbox of its own.
 */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.Config(instrumentedPackages = ["com.cytavel.hitch.business.main"])
class HitchDiscussFareSyncTest {

    private val pages = HitchPages()

    @Before
    fun startSyncChannel() {
        releaseSyncLockLeftByAnEarlierTest()
        pages.refuse("hitch.passenger.bargainJourneyList")
        pages.refuse("hitch.driver.bargainJourneyList")
        HelloRouter.getServices(IModule::class.java).filterIsInstance<SyncChannelCmdModule>().single().initialize(pages.app, null)
        HelloRouter.getServices(IHomePageLoadService::class.java).filterIsInstance<SyncChannelCmdModule>().single().afterHomePageLoad(pages.app)
    }

    @After
    fun tearDown() {
        // The channel's dispatch holds its lock until it resumes on the main looper, which each test resets.
        val end = System.currentTimeMillis() + 500
        pages.idleUntil { System.currentTimeMillis() > end }
        pages.idleUntil { !SyncChannelCmdManager.mutex.isLocked }
        pages.stop()
    }

    private fun push(syncId: Int, cmdName: String, content: String = "null") {
        pages.app.sendBroadcast(Intent("com.talrelia.cksocketkit.socketmanager.action_tcp_notify").apply {
            putExtra("com.talrelia.cksocketkit.socketmanager.notifyCode", "4697")
            putExtra("com.talrelia.cksocketkit.socketmanager.notifyBody",
                """{"syncType":1,"syncId":$syncId,"bizCode":"hello.hitch.passenger.bargain","cmdName":"$cmdName","sendTime":0,"syncContent":$content}""")
        })
    }

    @Test
    fun aDriversBargainRefreshesThePassengersList() {
        HitchPassengerDiscussFareManager.initialize(pages.app)
        push(8001, "driver.start.bargain")
        pages.idleUntil { "hitch.passenger.bargainJourneyList" in pages.backend.sent }
        assertTrue("hitch.passenger.bargainJourneyList" in pages.backend.sent)
    }

    @Test
    fun aPassengersAcceptRefreshesTheDriversListAndIsKept() {
        HitchDriverDiscussFareManager.init(pages.app)
        push(8002, "pax.accept.bargain", """{"passengerJourneyGuid":"pax-1","driverJourneyGuid":"d-1","bargainOrderNo":"b-1"}""")
        // The driver's flow waits 500 ms for more commands before it acts, so the looper's clock runs on.
        val end = System.currentTimeMillis() + 30000
        while (HitchSp.getDataSp().getDriverDiscussFareSuccessOrder().isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
        pages.idleUntil { "hitch.driver.bargainJourneyList" in pages.backend.sent }
        assertTrue("hitch.driver.bargainJourneyList" in pages.backend.sent)
        assertTrue("\"bargainOrderNo\":\"b-1\"" in HitchSp.getDataSp().getDriverDiscussFareSuccessOrder())
    }
}
