package com.cytavel.hitch.business

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.cytavel.hitch.HitchPages
import com.cytavel.hitch.business.main.driver.auth.vm.HitchDriverAuthSuccessOrderInProgressVM
import com.cytavel.hitch.business.order.details.newdriver.vm.HitchDriverMapOrderDetailViewModel
import com.cytavel.hitch.business.order.details.pool.vm.HitchDriverOrderDetailVM
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.IModule
import com.cytavel.routerprotocol.service.homepage.IHomePageLoadService
import com.cytavel.vehicle.SyncChannelCmdManager
import com.cytavel.vehicle.SyncChannelCmdModule
import com.cytavel.vehicle.releaseSyncLockLeftByAnEarlierTest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The driver's view models that listen on the sync channel (the home page's journeys in progress, the order
 * details' missed calls), fed as the TCP socket kit feeds the channel.
 */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.Config(instrumentedPackages = ["com.cytavel.hitch.business"])
class HitchDriverSyncCommandTest {

    private val pages = HitchPages()

    @Before
    fun startSyncChannel() {
        releaseSyncLockLeftByAnEarlierTest()
        HelloRouter.getServices(IModule::class.java).filterIsInstance<SyncChannelCmdModule>().single().initialize(pages.app, null)
        HelloRouter.getServices(IHomePageLoadService::class.java).filterIsInstance<SyncChannelCmdModule>().single().afterHomePageLoad(pages.app)
    }

    @After
    fun tearDown() {
        // The channel dispatches under a lock on the main looper: a command still in flight would keep it for the next test.
        val end = System.currentTimeMillis() + 1000
        pages.idleUntil { System.currentTimeMillis() > end }
        pages.idleUntil { !SyncChannelCmdManager.mutex.isLocked }
        pages.stop()
    }

    private fun push(syncId: Int, bizCode: String, cmdName: String, content: String) {
        pages.app.sendBroadcast(Intent("com.talrelia.cksocketkit.socketmanager.action_tcp_notify").apply {
            putExtra("com.talrelia.cksocketkit.socketmanager.notifyCode", "4697")
            putExtra("com.talrelia.cksocketkit.socketmanager.notifyBody",
                """{"syncType":1,"syncId":$syncId,"bizCode":"$bizCode","cmdName":"$cmdName","sendTime":0,"syncContent":$content}""")
        })
    }

    /** Lets the channel's threads and the main looper run for a moment. */
    private fun settle() {
        val end = System.currentTimeMillis() + 300
        pages.idleUntil { System.currentTimeMillis() > end }
    }

    @Test
    fun aHomePageMissedCallIsTippedOnlyWhileItsJourneyIsInProgress() {
        pages.answer("hitch.core.checkJourneyListV2", """{"code":0,"data":[{"driverJourneyGuid":"d-1"}]}""")
        val vm = HitchDriverAuthSuccessOrderInProgressVM()
        pages.idleUntil { vm.getOrderData().value != null }
        push(8101, "hello.hitch.passenger", "hitch.driver.home.page", """{"count":2,"journeyId":"d-1"}""")
        push(8102, "hello.hitch.passenger", "hitch.driver.home.page", """{"count":1,"journeyId":"d-gone"}""")
        pages.idleUntil { vm.getListData().value?.isNotEmpty() == true }
        assertEquals(listOf("d-1" to 2), vm.getListData().value!!.map { it.journeyId to it.count })
    }

    @Test
    fun aMissedCallCountsOnTheMapDetailOnlyWhileVirtualNumbersAreOn() {
        val vm = HitchDriverMapOrderDetailViewModel()
        vm.setVirtualNumberEnabled(true)
        settle()
        push(8103, "hitch.vm", "hitch.driver.vm.missed.call.cmd", """{"count":3,"journeyId":"p-1"}""")
        pages.idleUntil { vm.getUnreadInfoLiveData().value?.get("p-1") != null }
        assertEquals(3, vm.getUnreadInfoLiveData().value!!["p-1"]!!.unreadVirtualNumber)

        vm.setVirtualNumberEnabled(false)
        push(8104, "hitch.vm", "hitch.driver.vm.missed.call.cmd", """{"count":5,"journeyId":"p-1"}""")
        settle()
        assertEquals(3, vm.getUnreadInfoLiveData().value!!["p-1"]!!.unreadVirtualNumber)
    }

    @Test
    fun aMissedCallReloadsThePoolDetailWhileItsPageLives() {
        pages.answer("hitch.driver.journeyDetail", """{"code":0,"data":{"driverJourneyGuid":"d-5"}}""")
        val vm = HitchDriverOrderDetailVM(pages.app)
        vm.initData("d-5", listOf("p-5"))
        pages.idleUntil { "hitch.driver.journeyDetail" in pages.backend.sent }
        pages.backend.sent.clear()
        vm.bindLifecycle(Robolectric.buildActivity(FragmentActivity::class.java).setup().get())
        settle()
        push(8105, "hitch.vm", "hitch.driver.vm.missed.call.cmd", """{"count":1,"journeyId":"p-5"}""")
        pages.idleUntil { "hitch.driver.journeyDetail" in pages.backend.sent }
        assertEquals("d-5", pages.backend.sent["hitch.driver.journeyDetail"]!!.getString("driverJourneyGuid"))
    }
}
