package com.cytavel.mapcommon.lbs

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.user.service.services.localcity.model.LocalCityInfo
import org.junit.Assert.assertNull
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/**
 * The platform city monitors listen for the user bundle's local-city broadcast while their screen
 * lives: the new one hands each city on, the old one is switched off and drops them.
 */
@RunWith(RobolectricTestRunner::class)
class PlatformCityMonitorTest {

    private fun sendCity(activity: AppCompatActivity, city: LocalCityInfo) {
        LocalBroadcastManager.getInstance(activity)
            .sendBroadcast(Intent("com.cytavel.userbundle.local_city").putExtra("localCity", city))
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun newMonitorHandsOnTheBroadcastCityUntilTheScreenIsDestroyed() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val monitor = PlatformCityMonitorNew(controller.get())
        sendCity(controller.get(), LocalCityInfo("0571", "330100", "杭州", "", "30.27", "120.15", 0, false))
        assertEquals("0571", monitor.cityLiveData.value?.cityCode)

        controller.pause().stop().destroy()
        sendCity(controller.get(), LocalCityInfo("021", "310100", "上海", "", "31.23", "121.47", 0, false))
        assertEquals("0571", monitor.cityLiveData.value?.cityCode)
    }

    @Test
    fun oldMonitorIsNotMonitoringSoItDropsTheCity() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val monitor = PlatformCityMonitor(activity)

        sendCity(activity, LocalCityInfo())

        assertNull(monitor.cityLiveData.value)
    }
}
