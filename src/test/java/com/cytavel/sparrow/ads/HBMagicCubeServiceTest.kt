package com.cytavel.sparrow.ads

import android.app.Activity
import com.cytavel.sparrow_gateway.bases.SparrowMethodCallback
import com.cytavel.sparrow_gateway.handler.FlutterMethodChannelHandler
import com.cytavel.sparrow_gateway.reflections.FlutterServiceManager
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** The "magicCube" Sparrow service: a card script's beforeCreate runs in the card JS engine. */
@RunWith(RobolectricTestRunner::class)
class HBMagicCubeServiceTest {

    private fun call(params: Map<String, Any>, action: String = "callJSBeforeCreate"): JSONObject {
        // As HLPlatformServiceInit lists it: @SparrowService("magicCube").
        FlutterServiceManager.registerService("", HBMagicCubeService())
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val latch = CountDownLatch(1)
        var answer: Any? = null
        FlutterMethodChannelHandler.performAction(activity, activity, "action:/magicCube/$action", HashMap(params),
            object : SparrowMethodCallback {
                override fun notImplemented() = latch.countDown()
                override fun onCallback(result: Any?) {
                    answer = result
                    latch.countDown()
                }
                override fun onEmptyCallback() = latch.countDown()
            })
        assertTrue(latch.await(10, TimeUnit.SECONDS))
        return JSONObject(answer.toString())
    }

    @Test
    fun beforeCreateSetsUpTheCardDataOrTheCallFails() {
        val logic = "({ beforeCreate: function () { this.data.total = this.data.price * 2; this.data.label = 'x' + this.data.price; } })"
        val done = call(mapOf("logic" to logic, "data" to hashMapOf<String, Any>("price" to 21)))
        assertEquals(0, done.getInt("code"))
        val data = done.getJSONObject("data")
        assertEquals(42, data.getInt("total"))
        assertEquals("x21", data.getString("label"))

        // A script that throws in beforeCreate is reported, not swallowed.
        val failed = call(mapOf("logic" to "({ beforeCreate: function () { throw new Error('bad card'); } })",
            "data" to hashMapOf<String, Any>("price" to 1)))
        assertEquals(400, failed.getInt("code"))
    }

    @Test
    fun anExpressionReadAsTextAndThenAsANumberGivesTheNumber() {
        val text = call(mapOf("jsMap" to mapOf("\$fs{half}" to "7 / 2")), "callJSExpression")
        assertEquals("3.5", text.getJSONObject("data").getJSONObject("jsMap").getString("\$fs{half}"))
        val done = call(mapOf("jsMap" to mapOf("\$fi{half}" to "7 / 2")), "callJSExpression")
        assertEquals(3, done.getJSONObject("data").getJSONObject("jsMap").getInt("\$fi{half}"))
    }

    @Test
    fun anExpressionUnderTheFloatPrefixKeepsItsFraction() {
        val done = call(mapOf("jsMap" to mapOf("\$ff{ratio}" to "5 / 4")), "callJSExpression")
        assertEquals(1.25, done.getJSONObject("data").getJSONObject("jsMap").getDouble("\$ff{ratio}"), 0.0)
    }
}
