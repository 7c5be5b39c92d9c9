package com.cytavel.routerprotocol.service.homepage

import android.app.Activity
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.express.order.ExpressPlatformPaxOrderMessage
import com.cytavel.hitch.business.home.dialog.HitchPlatformPaxOrderMessage
import com.cytavel.hitch.business.main.passenger.model.entity.PassengerOrderTip
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomepageMessageQueueTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val handled = mutableListOf<String>()
    private val requests = mutableMapOf<String, HomepageMessageRequest>()

    private fun message(key: String, priority: Int = 0) = object : HomepageMessageRequest() {
        override fun key() = key
        override fun execute() {}
        override fun handle() {
            assertSame(activity, context)
            handled.add(key)
        }
    }.also { it.setPriority(priority); requests[key] = it }

    @Test
    fun runsQueuedMessagesOneAtATimeInOrder() {
        val queue = HomepageMessageQueue()
        queue.addMessage(message("cancel"))
        queue.enqueue(message("paxOrder"))
        queue.addMessage(message("discussFare", priority = 1))
        assertEquals(emptyList<String>(), handled)

        queue.start(activity)
        assertEquals(listOf("discussFare"), handled)

        requests.getValue("discussFare").detachQueue()
        assertEquals(listOf("discussFare", "cancel"), handled)
        requests.getValue("cancel").detachQueue()
        requests.getValue("paxOrder").detachQueue()
        assertEquals(listOf("discussFare", "cancel", "paxOrder"), handled)
    }

    @Test
    fun removedMessagesDoNotRunAndPostedOnesRunNext() {
        val queue = HomepageMessageQueue()
        queue.addMessage(message("first"))
        queue.addMessage(message("cancel"))
        queue.addMessage(message("fare"))
        queue.addMessage(message("paxOrder"))
        queue.removeMessage("fare")
        queue.postMessage("paxOrder")
        queue.start(activity)

        requests.getValue("paxOrder").detachQueue()
        requests.getValue("first").detachQueue()
        requests.getValue("cancel").detachQueue()
        assertEquals(listOf("paxOrder", "first", "cancel"), handled)
    }

    @Test
    fun orderTipsShownBeforeLetTheNextMessageRun() {
        HitchSPConfig.getSpHandle(activity).putBoolean("${HitchSPConfig.passengerReceivedOrderTipsKey()}_o-1", true)
        val queue = HomepageMessageQueue()
        queue.enqueue(ExpressPlatformPaxOrderMessage(PassengerOrderDetail().apply { orderGuid = "o-1"; status = 20 }, PassengerOrderTip()))
        queue.enqueue(HitchPlatformPaxOrderMessage(PassengerOrderDetail().apply { orderGuid = "o-1"; status = 20 }))
        queue.enqueue(message("cancel"))
        queue.start(activity)
        assertEquals(listOf("cancel"), handled)
    }

    @Test
    fun aDestroyedPageRunsNothingUntilTheNextPageStartsTheQueue() {
        val gone = Robolectric.buildActivity(Activity::class.java).setup()
        val queue = HomepageMessageQueue()
        queue.start(gone.get())
        gone.destroy()
        queue.addMessage(message("cancel"))
        assertEquals(emptyList<String>(), handled)

        queue.start(activity)
        assertEquals(listOf("cancel"), handled)
    }
}
