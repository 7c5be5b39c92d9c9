package com.cytavel.helloscan

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import com.cytavel.helloscan.manager.ScanEcho
import com.cytavel.helloscan.manager.ScanEchoListener
import com.cytavel.helloscan.tracker.ScanTracker
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor

@RunWith(RobolectricTestRunner::class)
class ScanEchoTest {

    private val app = RuntimeEnvironment.getApplication()
    private val sensors = app.getSystemService(Context.SENSOR_SERVICE) as SensorManager

    private class Torch : ScanEchoListener {
        var on = false
        var asked = 0
        override fun isLightOn() = on
        override fun toggleLight(on: Boolean) {
            asked++
        }
    }

    private fun lux(value: Float) {
        val light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT)
        shadowOf(sensors).sendSensorEventToListeners(
            SensorEventBuilder.newBuilder().setSensor(light).setValues(floatArrayOf(value)).build())
    }

    @Test
    fun darknessAsksForTheTorchUntilItIsOnOrTheUserTurnedItOff() {
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT))
        val torch = Torch()
        val echo = ScanEcho()
        echo.startWithListener(app, torch, true)

        lux(12f)
        lux(10f)
        lux(8f)
        assertEquals(2, torch.asked)
        torch.on = true
        lux(3f)
        assertEquals(2, torch.asked)

        // the torch went off by hand: checkLight latches and the dark asks no more
        torch.on = false
        echo.checkLight()
        lux(3f)
        assertEquals(2, torch.asked)
        echo.stop()
    }

    @Test
    fun theScanPathJoinsEachPointsResultsAndSkipsTheMissingOnes() {
        val tracker = ScanTracker()
        tracker.recordPoint(ScanTracker.RESULT, "a", null, "b")
        tracker.recordPoint(ScanTracker.P_DENY, null, "b")
        tracker.markReady()
        val path = ScanTracker::class.java.getDeclaredField("processPath").apply { isAccessible = true }.get(tracker)
        assertEquals("result>a:b;pDeny>:b;scanReady;", path.toString())
    }
}
