package com.cytavel.imcallbundle

import android.telephony.TelephonyManager
import com.cytavel.imcallbundle.listener.ImCallListener
import com.cytavel.imcallbundle.model.ImCallUserInfo
import com.cytavel.imcallbundle.ui.ImCallOutActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A ringing IM call opens the calling screen and puts the app in a call; hanging up ends it, hands
 * the call's info to the listeners and leaves the call state.
 */
@RunWith(RobolectricTestRunner::class)
class ImCallManagerTest {

    @Test
    fun ringingStartsACallAndHangUpEndsIt() {
        val app = RuntimeEnvironment.getApplication()
        ImCallManager.init(app)
        val ended = ArrayList<ImCallUserInfo?>()
        val listener = object : ImCallListener {
            override fun onCallStarted(imUserInfo: ImCallUserInfo?) {}
            override fun onCallEnded(imUserInfo: ImCallUserInfo?) {
                ended.add(imUserInfo)
            }
        }
        ImCallManager.addCallListener(listener)
        val info = ImCallUserInfo(orderGuid = "order-1", toUserId = "user-2", toNickname = "driver")

        ImCallManager.onCallStateChanged(TelephonyManager.CALL_STATE_RINGING, info)

        assertTrue(ImCallManager.isInCall())
        assertEquals(ImCallOutActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)

        ImCallManager.stop()
        ImCallManager.removeCallListener(listener)

        assertFalse(ImCallManager.isInCall())
        assertEquals(1, ended.size)
        assertEquals("order-1", ended[0]?.orderGuid)
        assertTrue(ended[0]!!.roomId.isNotEmpty())
    }

    @Test
    fun releaseLetsGoOfTheCallListeners() {
        val app = RuntimeEnvironment.getApplication()
        ImCallManager.init(app)
        val ended = ArrayList<ImCallUserInfo?>()
        ImCallManager.addCallListener(object : ImCallListener {
            override fun onCallStarted(imUserInfo: ImCallUserInfo?) {}
            override fun onCallEnded(imUserInfo: ImCallUserInfo?) {
                ended.add(imUserInfo)
            }
        })

        ImCallManager.release()
        ImCallManager.onCallStateChanged(TelephonyManager.CALL_STATE_RINGING,
            ImCallUserInfo(orderGuid = "order-2", toUserId = "user-3", toNickname = "driver"))
        ImCallManager.stop()

        assertTrue(ended.isEmpty())
    }
}
