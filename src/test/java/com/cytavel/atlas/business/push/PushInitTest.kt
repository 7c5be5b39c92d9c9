package com.cytavel.atlas.business.push

import android.app.NotificationManager
import com.cytavel.push.PushApp
import com.cytavel.push.constant.PushConstant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The push SDK's start, as the push start task runs it: the push app and its notification channel. */
@RunWith(RobolectricTestRunner::class)
class PushInitTest {

    @Test
    fun initStartsThePushAppWithItsNotifyChannel() {
        val app = RuntimeEnvironment.getApplication()
        PushInit.getInstance().init(app)
        assertEquals(app, PushApp.getApplication())
        val manager = app.getSystemService(NotificationManager::class.java)
        assertNotNull(manager.getNotificationChannel(PushConstant.CHANNEL_ID_NOTIFY))
    }
}
