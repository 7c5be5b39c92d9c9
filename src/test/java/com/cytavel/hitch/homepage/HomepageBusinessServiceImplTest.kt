package com.cytavel.hitch.homepage

import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.homepage.IHomepageBusinessService
import com.sankuai.waimai.router.service.ServiceLoader
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The home page's pop-up queue as the router hands it out: pop-ups wait for the advert, then run in order. */
@RunWith(RobolectricTestRunner::class)
class HomepageBusinessServiceImplTest {

    @Test
    fun popUpsWaitForTheAdvertThenRunInOrderAndLaterOnesRunAtOnce() {
        // As the generated ServiceInit table registers it.
        ServiceLoader.put(IHomepageBusinessService::class.java,
            "com.cytavel.hitch.homepage.HomepageBusinessServiceImpl", HomepageBusinessServiceImpl::class.java, true)
        val service = HelloRouter.getService(IHomepageBusinessService::class.java)!!
        val ran = mutableListOf<String>()

        service.addQueue(Runnable { ran.add("first") })
        service.addQueue(null)
        service.addQueue(Runnable { ran.add("second") })
        assertEquals(emptyList<String>(), ran)

        service.afterLoadAdvert()
        assertEquals(listOf("first", "second"), ran)

        service.addQueue(Runnable { ran.add("late") })
        assertEquals(listOf("first", "second", "late"), ran)
    }
}
