package com.cytavel.platform.scan.kernal.action

import android.content.Context
import com.cytavel.routerprotocol.service.homepage.action.Action
import com.cytavel.routerprotocol.service.homepage.action.ActionHandler
import com.cytavel.routerprotocol.service.homepage.action.ActionService
import com.sankuai.waimai.router.service.ServiceLoader
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The scan page's stay, through the action hub the router hands out: the scan handler (its table
 * ServiceInit_e627...) takes the page's in and out actions, and leaving hands the home page its action.
 */
@RunWith(RobolectricTestRunner::class)
class ScanPageActionHandlerTest {

    class HomePage : ActionHandler {
        override fun onInterceptAction(context: Context?, action: Action?) =
            action?.getActionKey() == ScanPageActionHandler.KEY_ACTION_HOME_PAGE

        override fun onReceivedAction(context: Context?, action: Action?, actionService: ActionService) {
            received.add(action?.getActionKey())
        }

        companion object {
            val received = mutableListOf<String?>()
        }
    }

    @Test
    fun leavingTheScanPageSendsTheHomePageItsAction() {
        ServiceLoader.put(ActionHandler::class.java, "home page", HomePage::class.java, true)
        val context = RuntimeEnvironment.getApplication()

        ScanPageActionHandler.enterScanPage(context)
        assertEquals(emptyList<String>(), HomePage.received)
        ScanPageActionHandler.leaveScanPage(context)
        assertEquals(listOf(ScanPageActionHandler.KEY_ACTION_HOME_PAGE), HomePage.received)
    }
}
