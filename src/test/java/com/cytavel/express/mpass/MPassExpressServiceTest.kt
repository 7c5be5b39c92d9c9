package com.cytavel.express.mpass

import android.app.Activity
import android.view.View
import android.webkit.WebView
import com.alibaba.ariver.app.api.App
import com.alibaba.ariver.app.api.Page
import com.alibaba.ariver.app.api.PageContext
import com.alibaba.ariver.app.api.ui.titlebar.TitleBar
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback
import com.alibaba.ariver.engine.api.bridge.model.ApiContext
import com.alibaba.fastjson.JSONObject
import com.cytavel.bifrost.BifrostBridgeExtension
import com.cytavel.hitch.business.express.cancel.ExpressOrderCancelDialogManager
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.mpaas.mriver.api.engine.MriverEngine
import com.mpaas.mriver.engine.MRRender
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** The tiny app's express_mpass module, reached through the container's bifrost action. */
@RunWith(RobolectricTestRunner::class)
class MPassExpressServiceTest {
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val app = App("2021000000000003")
    private val page = Page(app, MRRender(activity, WebView(activity)), PageContext(TitleBar(View(activity))))

    private fun call(vararg params: Pair<String, Any>): JSONObject {
        BifrostBridgeExtension.registerBridge()
        val request = JSONObject().fluentPut("module", "express_mpass")
        params.forEach { request[it.first] = it.second }
        var response: JSONObject? = null
        MriverEngine.dispatch("bifrost", ApiContext(activity, app.appId), request, BridgeCallback { response = it }, app, page)
        ShadowLooper.idleMainLooper()
        return response!!
    }

    @Test
    fun receivedOrderDialogShowsOncePerOrderAndUnknownMethodsFail() {
        assertEquals(true, call("method" to "expressGetReceiverOrder", "receiverOrderId" to "o1")["mNeedShowDialog"])
        assertTrue(call("method" to "expressGetReceiverOrder", "receiverOrderId" to "o1").isEmpty())
        assertEquals(false, call("method" to "nope")["success"])
    }

    @Test
    fun passengerCancelDialogIsHandedToTheTinyAppOnce() {
        ExpressOrderCancelDialogManager.savePassengerCancelData(activity, PassengerOrderDetail().apply {
            status = -1
            cancelType = 2
            journeyType = 2
        })
        val first = call("method" to "expressGetCancelOrder")
        assertEquals(true, first["success"])
        assertTrue((first["cancelDialogData"] as String).contains("\"businessType\":1"))
        assertTrue(call("method" to "expressGetCancelOrder").isEmpty())
    }
}
