package com.cytavel.eco_middle_business.business.driver.manager.floatwindow.invisble

import android.content.Context
import android.view.WindowManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWindowManagerImpl

@RunWith(RobolectricTestRunner::class)
class DriverMiddleTransparentWindowServiceTest {

    private fun windowViews() = (shadowOf(
        RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE) as WindowManager
    ) as ShadowWindowManagerImpl).views

    @Test
    fun startingAddsOnePixelWindowOnceAndStoppingRemovesIt() {
        val controller = Robolectric.buildService(DriverMiddleTransparentWindowService::class.java).create()
        controller.startCommand(0, 1)
        controller.startCommand(0, 2)
        assertTrue(DriverMiddleTransparentWindowManager.isViewAdded())
        assertEquals(1, windowViews().size)
        val params = windowViews()[0].layoutParams as WindowManager.LayoutParams
        assertEquals(1, params.width)
        assertTrue(params.flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE != 0)

        controller.destroy()
        assertFalse(DriverMiddleTransparentWindowManager.isViewAdded())
        assertEquals(0, windowViews().size)
    }
}
