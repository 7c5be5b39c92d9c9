package com.cytavel.userbundle.remote.service.message

import android.app.Activity
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.router.HelloRouter
import com.cytavel.user.service.services.views.IMessageSettingDialogCallback
import com.cytavel.user.service.services.views.IMessageSettingDialogService
import com.cytavel.userbundle.business.setting.messagesetting.MessageNotificationSettingActivityV2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The home page's message-settings guide, as the router hands out its service. */
@RunWith(RobolectricTestRunner::class)
class MessageSettingServiceTest {

    @Test
    fun guideOpensTheNotificationSettingsOnConfirm() {
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        var answers = 0
        val dialog = HelloRouter.getService(IMessageSettingDialogService::class.java)!!
            .getMessageSettingGuideDialog(home, object : IMessageSettingDialogCallback {
                override fun onConfirm() { answers++ }
                override fun onCancel() { answers++ }
            })
        dialog.show()
        assertTrue(dialog.isShowing)

        dialog.findViewById<TextView>(R.id.message_dialog_confirm).performClick()

        assertFalse(dialog.isShowing)
        assertEquals(1, answers)
        assertEquals(MessageNotificationSettingActivityV2::class.java.name,
            shadowOf(home).nextStartedActivity.component!!.className)
    }
}
