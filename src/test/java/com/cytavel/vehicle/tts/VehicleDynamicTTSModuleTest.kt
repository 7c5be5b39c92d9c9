package com.cytavel.vehicle.tts

import android.widget.CheckBox
import android.widget.LinearLayout
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.cytavel.router.HelloRouter
import com.cytavel.vehicle.tools.VehicleDebugService
import com.sankuai.waimai.router.service.ServiceLoader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * The TTS debug tool as the router hands it out (registered the way the generated
 * ServiceInit table registers it), and the settings screen it opens.
 */
@RunWith(RobolectricTestRunner::class)
class VehicleDynamicTTSModuleTest {

    @Test
    fun debugToolOpensTheTtsSettingsScreen() {
        ServiceLoader.put(VehicleDebugService::class.java, "VehicleDynamicTTSModule", VehicleDynamicTTSModule::class.java, true)
        val app = RuntimeEnvironment.getApplication()

        val tool = HelloRouter.getService(VehicleDebugService::class.java, "VehicleDynamicTTSModule")
        assertSame(VehicleDynamicTTSModule, tool)
        tool!!.action(app)
        ShadowLooper.idleMainLooper()

        val started = shadowOf(app).nextStartedActivity
        assertEquals(VehicleTTSTestSettingsActivity::class.java.name, started.component!!.className)
    }

    @Test
    fun theTwoSwitchesExcludeEachOtherAndStoreTheChoice() {
        Utils.init(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(VehicleTTSTestSettingsActivity::class.java).setup().get()
        val group = activity.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as LinearLayout
        val system = group.getChildAt(0) as CheckBox
        val online = group.getChildAt(1) as CheckBox

        system.isChecked = true
        assertEquals(1, SPUtils.getInstance("tts_test").getInt("tts_test_bottom_up_type", -1))
        online.isChecked = true
        assertEquals(false, system.isChecked)
        assertEquals(2, SPUtils.getInstance("tts_test").getInt("tts_test_bottom_up_type", -1))
    }
}
