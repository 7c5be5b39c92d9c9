package com.cytavel.hitch.business.floatwindow

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.HitchPages
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.floatwindow.config.HitchDriverFloatWindowConfigManager
import com.cytavel.hitch.business.floatwindow.service.HitchDriverControlWindowService
import com.cytavel.publicbundle.observer.model.AppState
import com.cytavel.vehicle.ui.floatwindow.VehicleFloatManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl

/**
 * The driver's control float window: with the grey on, the app going to the background loads the
 * driver's order in progress and starts the window service, which shows the order's state. The
 * managers are process-wide objects, so this runs in a sandbox of its own.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.cytavel.hitch.business.floatwindow"])
class HitchDriverControlWindowServiceTest {

    private val pages = HitchPages()

    @After
    fun tearDown() = pages.stop()

    @Test
    fun goingToTheBackgroundShowsTheOrderWaitingToLeaveAndComingBackHidesIt() {
        DBAccessor.getInstance().userDBAccessor.saveLoginInfo("""{"token":"tok-1","guid":"42"}""", "13800000000")
        ShadowSettings.setCanDrawOverlays(true)
        HitchDriverFloatWindowConfigManager.setFloatWindowStatus(pages.app, true)
        pages.answer("hitch.driver.getFloatWindowOrder",
            """{"code":0,"data":{"passengerOrderId":"p-1","driverOrderId":"d-1","routerUrl":"https://m.hitch.test/order","state":1}}""")
        // as HitchHomeModule does at start, and after the driver experiment turns the grey on
        HitchDriverFloatWindowManager.observeGreyState()
        HitchSp.driverConfig.driverFloatWindowGrey = true
        HitchDriverFloatWindowManager.refreshGreyState()
        pages.idleUntil { true }

        AppState.getInstance().setBackGround(true)
        pages.idleUntil { shadowOf(pages.app).peekNextStartedService() != null }
        val started = shadowOf(pages.app).nextStartedService
        assertEquals(HitchDriverControlWindowService::class.java.name, started.component!!.className)
        assertTrue("hitch.driver.getFloatWindowOrder" in pages.backend.sent)

        Robolectric.buildService(HitchDriverControlWindowService::class.java, started).create().startCommand(0, 1)
        assertEquals(View.VISIBLE, VehicleFloatManager.getFloatViewVisibility("hitch_driver_control_window"))
        val windows = Shadow.extract<ShadowWindowManagerImpl>(pages.app.getSystemService(Context.WINDOW_SERVICE)).views
        val image = windows.firstNotNullOf { it.findViewById<ImageView>(R.id.floatWindowImage) }
        // the waiting-to-leave art, not the on-the-road one
        val waiting = pages.app.getDrawable(R.drawable.hitch_floating_window_waiting_to_leave) as GradientDrawable
        assertEquals(waiting.color!!.defaultColor, (image.drawable as GradientDrawable).color!!.defaultColor)

        AppState.getInstance().setBackGround(false)
        pages.idleUntil { true }
        assertEquals(View.GONE, VehicleFloatManager.getFloatViewVisibility("hitch_driver_control_window"))
    }
}
