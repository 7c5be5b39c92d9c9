package com.cytavel.bifrost.pay

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.alibaba.ariver.app.api.App
import com.alibaba.ariver.app.api.Page
import com.alibaba.ariver.app.api.PageContext
import com.alibaba.ariver.app.api.ui.titlebar.TitleBar
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback
import com.alibaba.ariver.engine.api.bridge.model.ApiContext
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.cytavel.bifrost.BifrostBridgeExtension
import com.cytavel.hellobikeatlas.R
import com.mpaas.mriver.api.engine.MriverEngine
import com.mpaas.mriver.engine.MRRender
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Tiny apps reach the cashier through the "platformPay" module and the "requestPayment" bridge. */
@RunWith(RobolectricTestRunner::class)
class PayBridgeTest {
    private lateinit var activity: Activity
    private lateinit var app: App
    private lateinit var page: Page

    @Before
    fun setUp() {
        BifrostBridgeExtension.registerBridge()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        app = App("2021000000000001")
        page = Page(app, MRRender(activity, WebView(activity)), PageContext(TitleBar(View(activity))))
    }

    private fun call(params: JSONObject): () -> JSONObject? {
        var response: JSONObject? = null
        MriverEngine.dispatch("bifrost", ApiContext(activity, app.appId), params, BridgeCallback { response = it }, app, page)
        return { response }
    }

    /** Closes the cashier that the call opened, after checking the amount it shows. */
    private fun closeCashier(amount: String) {
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        assertEquals(amount, dialog.findViewById<TextView>(R.id.tv_cashier_amount).text.toString())
        dialog.findViewById<View>(R.id.iv_cashier_close).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun platformPayOpensTheCashierAndAnswersItsCancel() {
        val orders = JSONArray().fluentAdd(JSONObject().fluentPut("amount", "3.00").fluentPut("guid", "g1"))
        val response = call(JSONObject().fluentPut("module", "platformPay").fluentPut("method", "ppay_arousePayDesk")
            .fluentPut("businessType", "bike").fluentPut("businessScene", "ride").fluentPut("payMoney", "3.00")
            .fluentPut("payList", orders))
        closeCashier("¥3.00")

        assertEquals(false, response()!!["success"])
        assertEquals(-2, response()!!["errorCode"])
    }

    @Test
    fun platformPayRefusesAnUnknownMethod() {
        val response = call(JSONObject().fluentPut("module", "platformPay").fluentPut("method", "ppay_nothing"))
        assertEquals(-1, response()!!["errorCode"])
    }

    @Test
    fun requestPaymentOpensTheCashierAndAnswersUnpaid() {
        val response = call(JSONObject().fluentPut("type", "requestPayment").fluentPut("businessType", "bike")
            .fluentPut("payMoney", "8.80").fluentPut("payList", JSONArray()))
        closeCashier("¥8.80")

        assertEquals(false, response()!!["success"])
        assertEquals("用户取消支付", response()!!["message"])
    }
}
