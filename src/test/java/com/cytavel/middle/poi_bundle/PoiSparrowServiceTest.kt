package com.cytavel.middle.poi_bundle

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import com.cytavel.platform.serviceloader.HLPlatformServiceLoader
import com.cytavel.sparrow_gateway.bases.SparrowMethodCallback
import com.cytavel.sparrow_gateway.handler.FlutterMethodChannelHandler
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The "poiModule" Sparrow service of the platform table, called the way the Flutter side calls it. */
@RunWith(RobolectricTestRunner::class)
class PoiSparrowServiceTest {

    private fun netState(activity: Activity): Any? {
        var answer: Any? = "no answer"
        FlutterMethodChannelHandler.performAction(activity, activity, "action:/poiModule/obtainNetState", hashMapOf(),
            object : SparrowMethodCallback {
                override fun notImplemented() { answer = "not implemented" }
                override fun onCallback(result: Any?) { answer = result }
                override fun onEmptyCallback() { answer = null }
            })
        return answer
    }

    @Test
    fun obtainNetStateAnswersTheNetworkCode() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // the start's platform table registers the service
        HLPlatformServiceLoader.initialize(RuntimeEnvironment.getApplication())

        // Robolectric's device is on mobile data
        assertEquals(2, netState(activity))
        val connectivity = activity.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivity).setActiveNetworkInfo(null)
        assertEquals(0, netState(activity))
    }

    @Test
    fun openCityCheckOfAnotherBusinessIsAnsweredWithNull() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        HLPlatformServiceLoader.initialize(RuntimeEnvironment.getApplication())
        val answers = mutableListOf<Any?>()
        FlutterMethodChannelHandler.performAction(activity, activity, "action:/poiModule/checkOpenCityByCriteria",
            hashMapOf<String, Any>("businessType" to 1, "cityCode" to "021"),
            object : SparrowMethodCallback {
                override fun notImplemented() { answers.add("not implemented") }
                override fun onCallback(result: Any?) { answers.add(result) }
                override fun onEmptyCallback() { answers.add("empty") }
            })
        assertEquals(listOf(null), answers)
    }
}
