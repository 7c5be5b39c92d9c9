package com.cytavel.middle.ph_car_middle_bundle.flutter

import com.cytavel.imbundle.ImData
import com.cytavel.imbundle.ImManager
import com.cytavel.imbundle.db.table.ImMessage
import com.cytavel.sparrow_annotation.SparrowMethod
import com.cytavel.sparrow_annotation.SparrowService
import com.cytavel.sparrow_gateway.bases.BaseSparrowService
import com.cytavel.sparrow_gateway.bases.SparrowMethodCallback
import com.cytavel.sparrow_gateway.entity.ServiceEntity
import com.cytavel.sparrow_gateway.handler.FlutterMethodChannelHandler
import com.cytavel.sparrow_gateway.reflections.FlutterServiceManager
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The car middle platform's "puhui" Sparrow service, called the way the Flutter side calls it. */
@RunWith(RobolectricTestRunner::class)
class CarMiddleSparrowServiceTest {

    @SparrowService("eco_common")
    class EcoCommonProbe : BaseSparrowService() {
        @SparrowMethod("checkOpenCityByCriteria")
        fun checkOpenCityByCriteria(serviceEntity: ServiceEntity) {
            serviceEntity.callback.onCallback("open ${serviceEntity.params["cityCode"]}")
        }
    }

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun register() {
        // As HLPlatformServiceInit lists it: @SparrowService("puhui").
        FlutterServiceManager.registerService("", CarMiddleSparrowService())
        FlutterServiceManager.registerService("", EcoCommonProbe())
    }

    private fun call(method: String, params: Map<String, Any>): List<Any?> {
        val answers = mutableListOf<Any?>()
        FlutterMethodChannelHandler.performAction(app, null, "action:/puhui/$method", HashMap(params),
            object : SparrowMethodCallback {
                override fun notImplemented() { answers.add("notImplemented") }
                override fun onCallback(result: Any?) { answers.add(result) }
                override fun onEmptyCallback() { answers.add("empty") }
            })
        return answers
    }

    @Test
    fun centerDetailListAnswersOnlyTheCardMessagesOfTheConversation() {
        ImManager.init(app, "app-key")
        listOf(1 to 14, 2 to 1, 3 to 16).forEach { (n, msgType) ->
            ImData.saveMessage(ImMessage().apply {
                msgId = "m-$n"
                type = msgType
                data = "card-$n"
                fromUserGuid = "pax-9"
                toUserGuid = "driver-1"
                ts = n.toLong()
            })
        }

        assertEquals(listOf(listOf("card-3", "card-1")), call("centerDetailList", mapOf("contentId" to "pax-9")))
        assertEquals(emptyList<Any?>(), call("centerDetailList", mapOf("pageSize" to 5)))
    }

    @Test
    fun onlyBusinessTypeFourIsForwardedToTheOpenCityCheck() {
        assertEquals(listOf("open 021"), call("checkOpenCityByCriteria", mapOf("businessType" to 4, "cityCode" to "021")))
        assertEquals(listOf(null), call("checkOpenCityByCriteria", mapOf("businessType" to 1, "cityCode" to "021")))
    }
}
