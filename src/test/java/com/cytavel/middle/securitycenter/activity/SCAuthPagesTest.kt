package com.cytavel.middle.securitycenter.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.HitchPages
import com.cytavel.middle.securitycenter.SecurityCenterStarter
import com.cytavel.middle.securitycenter.SecurityCenterModule
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.IModule
import com.cytavel.routerprotocol.service.securitycenter.SecurityCenterManger
import com.cytavel.router.register.HelloRegisterConfig
import com.cytavel.router.register.HelloRouterRegister
import com.cytavel.router.register.RouterHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The security centre's face and trip-recording authorisation pages. */
@RunWith(RobolectricTestRunner::class)
class SCAuthPagesTest {

    private val pages = HitchPages()

    @After
    fun tearDown() {
        pages.stop()
        DBAccessor.getInstance().userDBAccessor.clearLoginInfo()
    }

    @Test
    fun theFaceAuthPageOfTheSecurityCentreServiceGoesOnToTheFaceCheckOnlyOnceTicked() {
        // the router's service table hands out the centre's service and, for the start, its module
        assertTrue(HelloRouter.getServices(IModule::class.java).any { it is SecurityCenterModule })
        SecurityCenterManger.openSCFaceAuthActivity(pages.host, arrayOf("your name", "your ID", "your face"), "https://example.com/rules")
        val controller = Robolectric.buildActivity(SCFaceAuthActivity::class.java, shadowOf(pages.host).nextStartedActivity).setup()
        val page = controller.get()
        assertEquals("• your ID", page.findViewById<TextView>(R.id.tv_dec_second).text.toString())

        page.findViewById<View>(R.id.face_auth_confirm).performClick()
        assertEquals(page.getString(R.string.sc_auth_unselected_toast), pages.lastToast())

        page.findViewById<View>(R.id.ivChooseCar).performClick()
        page.findViewById<View>(R.id.face_auth_confirm).performClick()
        assertFalse(page.isFinishing)
        // back from the face check, the page closes
        controller.pause().resume()
        assertTrue(page.isFinishing)
    }

    @Test
    fun withTooFewItemsTheFaceCheckStartsAtOnce() {
        SecurityCenterManger.openSCFaceDeclareActivity(pages.host, arrayOf("your face"), "")
        assertTrue(pages.open(SCFaceAuthActivity::class.java).isFinishing)
    }

    @Test
    fun theRecordAuthRouteOpensThePageWhoseAgreeOnlySendsItOffAndCloses() {
        DBAccessor.getInstance().userDBAccessor.saveLoginInfo("""{"token":"tok-1","guid":"42"}""", "13800000000")
        pages.answer("com.cytavel.ecosafe.soundAuth.popUp",
            """{"code":0,"data":{"visible":true,"pageTitle":"Trip recording","buttons":[{"type":"1","label":"Not now"},{"type":"3","label":"Agree only"}]}}""")
        pages.answer("com.cytavel.ecosafe.soundAuth.submit", """{"code":0,"data":true}""")
        HelloRouterRegister.register(pages.app, HelloRegisterConfig().apply {
            routerHost = object : RouterHost {
                override val scheme = "cytavel"
                override val host = "cytavel.com"
            }
        })
        var arrived = false
        SecurityCenterStarter.startRecordAuthPage(pages.host, 4, "1001", 1, "o-1", null, object : SecurityCenterStarter.OnSecurityCenterCompleteListener {
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}
            override fun onArrival() { arrived = true }
            override fun onLost() {}
        })
        pages.idleUntil { arrived }
        val page = pages.open(SCRecordAuthActivity::class.java)
        assertEquals("Not now", page.findViewById<TextView>(R.id.record_auth_cancel).text.toString())
        assertEquals("Agree only", page.findViewById<TextView>(R.id.record_auth_confirm).text.toString())

        page.findViewById<View>(R.id.ivChooseCar).performClick()
        page.findViewById<View>(R.id.record_auth_confirm).performClick()
        pages.idleUntil { page.isFinishing }

        val sent = pages.backend.sent.getValue("com.cytavel.ecosafe.soundAuth.submit")
        assertEquals("0", sent.getString("soundConfigStatus"))
        assertEquals("o-1", sent.getString("paxJourneyGuid"))
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        assertEquals(1, shadowOf(page).resultIntent.getIntExtra("resultAuth", -1))
    }

    @Test
    fun withNoVisibleFlagTheRecordAuthAnswersStraightBack() {
        DBAccessor.getInstance().userDBAccessor.saveLoginInfo("""{"token":"tok-1","guid":"42"}""", "13800000000")
        pages.answer("com.cytavel.ecosafe.soundAuth.popUp", """{"code":0,"data":{"pageTitle":"Trip recording"}}""")
        var result: Int? = null
        SecurityCenterStarter.startRecordAuthPage(pages.host, 4, "1001", 1, "o-1", null, object : SecurityCenterStarter.OnSecurityCenterCompleteListener {
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) { result = resultCode }
            override fun onArrival() {}
            override fun onLost() {}
        })
        pages.idleUntil { result != null }
        assertEquals(Activity.RESULT_OK, result)
    }
}
