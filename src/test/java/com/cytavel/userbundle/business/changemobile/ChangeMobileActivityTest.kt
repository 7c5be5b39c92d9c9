package com.cytavel.userbundle.business.changemobile

import com.cytavel.userbundle.RecordedBackend
import android.content.IntentFilter
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.userbundle.receiver.ChangeMobileReceiver
import android.widget.EditText
import com.cytavel.hellobikeatlas.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The account settings' change-phone page (also route /user/changeMobile): it sends a code to the new number, then moves the account to it. */
@RunWith(RobolectricTestRunner::class)
class ChangeMobileActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var backend: RecordedBackend

    @Before
    fun setUp() {
        backend = RecordedBackend("user-1", "token-1")
    }

    @After
    fun tearDown() {
        backend.stop()
    }

    @Test
    fun thePageSendsACodeToTheNewNumberAndMovesTheAccountToIt() {
        File(backend.folder, "user.account.sendCodeV3.json").writeText("""{"code":0,"msg":"ok","data":{"ok":true}}""")
        File(backend.folder, "user.retrieve.rebindMobile.json").writeText("""{"code":0,"msg":"ok","data":{}}""")
        var changes = 0
        LocalBroadcastManager.getInstance(app).registerReceiver(
            ChangeMobileReceiver().apply { setOnMobileChangeListener { changes++ } },
            IntentFilter("com.talrelia.mobile.change"))
        val settings = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        ChangeMobileActivity.start(settings)
        val intent = shadowOf(settings).nextStartedActivity
        assertEquals(ChangeMobileActivity::class.java.name, intent.component!!.className)

        val page = Robolectric.buildActivity(ChangeMobileActivity::class.java, intent).setup().get()
        page.findViewById<EditText>(R.id.change_mobile_phone_et).setText("13900139000")
        page.findViewById<View>(R.id.change_mobile_send_code_tv).performClick()
        backend.idleUntil { backend.sent.containsKey("user.account.sendCodeV3") }
        assertEquals("13900139000", backend.sent.getValue("user.account.sendCodeV3").getString("mobile"))

        page.findViewById<EditText>(R.id.change_mobile_code_et).setText("123456")
        page.findViewById<View>(R.id.change_mobile_submit_btn).performClick()
        backend.idleUntil { page.isFinishing }
        val rebind = backend.sent.getValue("user.retrieve.rebindMobile")
        assertEquals("13900139000", rebind.getString("mobile"))
        assertEquals("123456", rebind.getString("code"))
        assertTrue(page.isFinishing)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(1, changes)
    }
}
