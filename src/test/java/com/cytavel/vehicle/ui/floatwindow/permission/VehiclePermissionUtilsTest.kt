package com.cytavel.vehicle.ui.floatwindow.permission

import android.provider.Settings
import androidx.fragment.app.FragmentActivity
import com.cytavel.eco_middle_business.business.driver.manager.floatwindow.DriverFloatWindowManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings

@RunWith(RobolectricTestRunner::class)
class VehiclePermissionUtilsTest {

    @Test
    fun aRequestOpensTheOverlaySettingsAndAnswersWithTheStateFoundOnReturn() {
        ShadowSettings.setCanDrawOverlays(false)
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val activity = controller.get()
        assertFalse(DriverFloatWindowManager.hasFloatWindowPermission(activity))
        val answers = mutableListOf<Boolean>()
        VehiclePermissionUtils.requestPermissionV2(activity) { answers.add(it) }
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).nextStartedActivity.action)
        assertEquals(emptyList<Boolean>(), answers)

        ShadowSettings.setCanDrawOverlays(true)
        controller.pause().resume()
        assertEquals(listOf(true), answers)
        VehiclePermissionUtils.requestPermissionV2(activity) { answers.add(it) }
        assertEquals(listOf(true, true), answers)
    }
}
