/*
 * Measures how long the scan page stays open by routing actions through the router-provided
 * ActionService. The companion's enter, reset and leave methods each send a scan-page-stay action
 * whose type parameter is page-in, reset or page-out, and enter and leave also track analytics
 * events. This handler claims that key and keeps a companion timestamp shared by all instances.
 * Page-in stores the time, reset clears it, and page-out measures the elapsed time and, if it is
 * in range, sends the home-page action.
 */
package com.cytavel.platform.scan.kernal.action

import android.content.Context
import android.os.Bundle
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.homepage.action.Action
import com.cytavel.routerprotocol.service.homepage.action.ActionHandler
import com.cytavel.routerprotocol.service.homepage.action.ActionService

class ScanPageActionHandler : ActionHandler {

  companion object {

    const val KEY_ACTION_SCAN_PAGE_STAY = "key_action_scan_page_stay"
    const val KEY_ACTION_HOME_PAGE = "key_home_page_push_display"

    const val KEY_PARMA_TYPE = "type"
    const val KEY_PARMA_PAGEIN = "pageIn"
    const val KEY_PARMA_PAGEOUT = "pageOut"
    const val KEY_PARMA_REST = "reset"

    // 最小停留时间
    const val MIN_STAY_LENGTH = 0
    // 最大停留时间
    const val MAX_STAY_LENGTH = Long.MAX_VALUE

    /**
     * Lives in the companion, so every handler instance shares it; 0 means no page-in has been
     * seen since start or the last reset.
     */
    private var lastTimeStamp = 0L

    fun enterScanPage(context: Context?) {
      val hubAction = HelloRouter.getService(ActionService::class.java)
      // If the router returns no ActionService, the stay action is dropped, but the exposure event
      // below is still tracked.
      hubAction?.let {
        val action = Action().withActionKey(KEY_ACTION_SCAN_PAGE_STAY)
          .withParams(Bundle().apply {
            putString(KEY_PARMA_TYPE, KEY_PARMA_PAGEIN)
          })
        it.sendAction(context, action)
      }
      val event = ExposeEvent(
        "platform",
        "",
        "platform_scan_back",
        "platform_scan_back",
        1
      )
      HiUBT.getInstance().track(event)
    }

    fun resetScanPage(context: Context?) {
      val hubAction = HelloRouter.getService(ActionService::class.java)
      hubAction?.let {
        val action = Action().withActionKey(KEY_ACTION_SCAN_PAGE_STAY)
          .withParams(Bundle().apply {
            putString(KEY_PARMA_TYPE, KEY_PARMA_REST)
          })
        it.sendAction(context, action)
      }
    }

    fun leaveScanPage(context: Context?) {
      val hubAction = HelloRouter.getService(ActionService::class.java)
      hubAction?.let {
        val action = Action().withActionKey(KEY_ACTION_SCAN_PAGE_STAY)
          .withParams(Bundle().apply {
            putString(KEY_PARMA_TYPE, KEY_PARMA_PAGEOUT)
          })
        it.sendAction(context, action)
      }
      val clickEvent = ClickButtonEvent(
        "platform",
        "",
        "platform_scan_back"
      )
      HiUBT.getInstance().track(clickEvent)
    }

  }

  override fun onInterceptAction(context: Context?, action: Action?): Boolean {
    // onReceivedAction never checks the key itself, so it relies on this filter to see only
    // scan-page-stay actions.
    return action?.actionKey == KEY_ACTION_SCAN_PAGE_STAY
  }

  override fun onReceivedAction(context: Context?, action: Action?, actionService: ActionService) {
    val type = action?.params?.getString(KEY_PARMA_TYPE)
    val time = System.currentTimeMillis()
    when (type) {
      KEY_PARMA_PAGEIN -> {
        lastTimeStamp = time
      }
      KEY_PARMA_PAGEOUT -> {
        // Example: page-in at 1000 ms and page-out at 4000 ms give 3000, which passes. With no
        // prior page-in the timestamp is 0, so the stay equals the current time and also passes.
        val stayTime = time - lastTimeStamp
        // A negative stay, as after the clock is set backwards, falls outside 0 until
        // Long.MAX_VALUE, and nothing is sent.
        if (stayTime in MIN_STAY_LENGTH until MAX_STAY_LENGTH) {
          actionService.sendAction(context, Action().withActionKey(KEY_ACTION_HOME_PAGE))
        }
      }
      KEY_PARMA_REST -> lastTimeStamp = 0L
    }
  }
}
