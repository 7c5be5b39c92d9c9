package com.cytavel.magiccube.v2.js.bridges.wk

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import backend.StandInServer
import com.cytavel.hellobikeatlas.R
import com.cytavel.magiccube.share.WKShareHelper
import com.cytavel.magiccube.utils.EncryptUtils
import com.cytavel.magiccube.v2.MagicCard
import com.cytavel.magiccube.v2.click.ICustomerOperationHandler
import com.cytavel.magiccube.v2.click.IOnCubeCallNativeListener
import com.cytavel.magiccube.v2.click.IOnCubeHttpListener
import com.cytavel.magiccube.v2.click.JSNotifier
import com.cytavel.magiccube.v2.click.LoadingHandler
import com.cytavel.magiccube.v2.configs.MagicConfig
import com.cytavel.magiccube.v2.configs.MagicCube
import com.cytavel.magiccube.v2.configs.MagicInfo
import com.cytavel.magiccube.v2.data.Data
import com.cytavel.magiccube.v2.js.IJsEngine
import com.cytavel.magiccube.v2.js.JSEngineInitializer
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import java.nio.file.Files
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** A card script's calls reach the WK bridges that WKBridges gives the card's JS engine. */
@RunWith(RobolectricTestRunner::class)
class WKCardBridgesTest {
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        MagicCube.config.context = activity.application
    }

    /** Loads the card and starts its script; the engine's release() is what runs the script's onCreated. */
    private fun startCard(logic: String, info: MagicInfo? = null, withLoading: Boolean = false,
                          children: String = """{"type":"text","id":"title","text":[{"content":"hello"}]}"""): IJsEngine {
        val style = """{"type":"layout","children":[$children]}"""
        val container = FrameLayout(activity)
        activity.setContentView(container)
        val card = MagicCard(container)
        val config = MagicConfig(styleUrl = EncryptUtils.md5(style).orEmpty(), magicInfo = info,
            loading = if (withLoading) LoadingHandler(activity) else null)
        card.loadStyleString(style, hashMapOf(), config)
        ShadowLooper.idleMainLooper()
        val engine = JSEngineInitializer(activity).bindCard(card).bindConfig(config).bindData(Data(hashMapOf<String, Any?>()))
            .apply { setLogic("({ beforeCreate: function () {}, onCreated: function () { var self = this; $logic } })") }
            .build(true)
        engine.release()
        ShadowLooper.idleMainLooper()
        return engine
    }

    private fun runCard(logic: String, info: MagicInfo? = null, withLoading: Boolean = false): Map<String, Any?> =
        startCard(logic, info, withLoading).getGlobals()

    private fun findText(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
        else -> null
    }

    private fun findInput(view: View): EditText? = when (view) {
        is EditText -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findInput(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun copyTextPutsTheContentOnTheClipboard() {
        runCard("self.wk.copyText({ content: 'code-42' }); self.wk.copyText({ content: '' });")
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("code-42", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun callNativeHandsItsArgumentsToTheHostListener() {
        var called: Map<String, Any>? = null
        val info = MagicInfo.Builder().setOnCubeCallNativeListener { called = it }.build()
        runCard("self.wk.callNative({ action: 'openCoupon', id: '7' });", info)
        assertEquals("openCoupon", called!!["action"])
        assertEquals("7", called!!["id"])
    }

    @Test
    fun callNativeProAnswersWithTheHostsParams() {
        val info = MagicInfo.Builder().setOnCubeCallNativeListener(object : IOnCubeCallNativeListener.IOnCubeCallNativeListenerWrapper() {
            override fun onCallNativePro(params: Map<String, Any>, notifier: JSNotifier) {
                notifier.notifyParams(mapOf("echo" to params["id"]))
            }
        }).build()
        val data = runCard("self.wk.callNativePro({ params: { id: 'c9' }, success: function (r) { self.data.echo = r.data.echo; } });", info)
        assertEquals("c9", data["echo"])
    }

    @Test
    fun showLoadingShowsTheHostsLoadingDialog() {
        runCard("self.wk.showLoading('loading');", withLoading = true)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun hideLoadingClosesIt() {
        runCard("self.wk.showLoading('loading'); self.wk.hideLoading();", withLoading = true)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun alertShowsItsButtonsAndCallsBackTheClickedIndex() {
        val engine = startCard("""self.wk.alert({ title: 'T', message: 'M', buttons: [{ text: 'No' }, { text: 'Yes' }],
            onClickButton: function (i) { self.data.clicked = i; } });""", withLoading = true)
        val dialog = ShadowDialog.getLatestDialog()
        findText(dialog.window!!.decorView, "Yes")!!.performClick()
        ShadowLooper.idleMainLooper()
        val data = engine.getGlobals()
        assertEquals(1, (data["clicked"] as Number).toInt())
        assertFalse(dialog.isShowing)
    }

    @Test
    fun setTimeoutRunsTheCallbackAfterTheDelay() {
        val engine = startCard("self.wk.setTimeout({ delayMillis: '1000', callback: function () { self.data.fired = true; } });")
        assertEquals(null, engine.getGlobals()["fired"])
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val data = engine.getGlobals()
        assertEquals(true, data["fired"])
    }

    @Test
    fun setStateHandsTheNewDataToTheHost() {
        var updated: HashMap<String, Any?>? = null
        val info = MagicInfo.Builder().setOnCubeHttpListener(object : IOnCubeHttpListener.OnCubeHttpListenerWrapper() {
            override fun onDataUpdated(data: HashMap<String, Any?>) {
                updated = data
            }
        }).build()
        runCard("self.data.count = 3; self.wk.setState({});", info)
        assertEquals(3, (updated!!["count"] as Number).toInt())
    }

    private var dismissed = 0
    private val closing = MagicInfo.Builder().setCustomerOperationHandler(object : ICustomerOperationHandler {
        override fun dismiss() { dismissed++ }
    }).build()

    @Test
    fun dismissAsksTheHostToClose() {
        runCard("self.wk.dismiss();", closing)
        assertEquals(1, dismissed)
    }

    @Test
    fun closeAndRouterOpensTheUrlAndCloses() {
        val opened = mutableListOf<String>()
        MagicCube.instance.router = object : MagicCube.IRouter {
            override fun navigator(url: String) { opened.add(url) }
        }
        try {
            runCard("self.wk.closeAndRouter('hellobike://coupon');", closing)
        } finally {
            MagicCube.instance.router = null
        }
        assertEquals(listOf("hellobike://coupon"), opened)
        assertEquals(1, dismissed)
    }

    @Test
    fun callComponentAnswersAnErrorForAnUnknownNode() {
        val data = runCard("self.wk.callComponent({ nodeId: 'nothing', error: function (r) { self.data.error = r.msg; } });")
        assertEquals("找不到对应节点!", data["error"])
    }

    @Test
    fun focusFocusesTheInputNode() {
        val engine = startCard("self.wk.focus({ nodeId: 'name', error: function (r) { self.data.error = r.msg; } });",
            children = """{"type":"input","id":"name","layout":{"width":"200","height":"40"}}""")
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(null, engine.getGlobals()["error"])
        val input = findInput(activity.window.decorView)!!
        assertTrue(input.isFocused)
    }

    @Test
    fun getNodeAttrByIdAnswersTheNodesAttributes() {
        val data = runCard("""self.wk.getNodeAttrById({ nodeId: 'title', attrs: ['ellipsis'],
            success: function (r) { self.data.ellipsis = r.data.ellipsis; } });""")
        assertEquals(false, data["ellipsis"])
    }

    @Test
    fun setNodeAttrByIdHidesTheNodeAndNeedsANodeId() {
        val data = runCard("""self.wk.setNodeAttrById({ nodeId: 'title', attrs: { visible: false } });
            self.wk.setNodeAttrById({ attrs: { visible: false }, error: function (r) { self.data.error = r.msg; } });""")
        assertEquals("nodeId 为空", data["error"])
        assertEquals(View.GONE, findText(activity.window.decorView, "hello")!!.visibility)
    }

    @Test
    fun payAndSignAnswersThePaymentsFailure() {
        val data = runCard("""self.wk.payAndSign({ params: { businessType: 'bike', signChannel: 'alipay', payMoney: '1.00',
            payList: [{ amount: '1.00', guid: 'g1' }] }, error: function (r) { self.data.error = r.msg; } });""")
        assertEquals("支付失败", data["error"])
    }

    @Test
    fun paymentOpensTheCashierAndAnswersItsCancel() {
        val engine = startCard("""self.wk.payment({ params: { businessType: 'bike', payMoney: '2.50', payList: [] },
            error: function (msg) { self.data.error = msg; } });""")
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("¥2.50", dialog.findViewById<TextView>(R.id.tv_cashier_amount).text.toString())
        dialog.findViewById<View>(R.id.iv_cashier_close).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val data = engine.getGlobals()
        assertEquals("用户取消支付", data["error"])
    }

    @Test
    fun shareSavesTheNodesPictureForTheGalleryShareType() {
        val data = runCard("self.wk.share({ params: { nodeId: 'title', shareType: '5' }, success: function (t) { self.data.saved = t; } });")
        assertEquals(WKShareHelper.getDefaultShareCode(), (data["saved"] as Number).toInt())
    }

    @Test
    fun ajaxPostsToTheGatewayAndAnswersItsResponse() {
        val folder = Files.createTempDirectory("answers").toFile()
        folder.resolve("card.coupon.json").writeText("""{"code":0,"msg":"ok","data":{"left":3}}""")
        val server = StandInServer.start(folder)
        try {
            Fetch.init(activity.application, Config())
            val engine = startCard("""self.wk.ajax({ data: { module: 'platform', action: 'card.coupon' },
                success: function (r) { self.data.msg = r.msg; self.data.left = r.data && r.data.left; } });""")
            val end = System.currentTimeMillis() + 30_000
            while (engine.getGlobals()["msg"] == null && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper()
                Thread.sleep(10)
            }
            val data = engine.getGlobals()
                assertEquals(3, (data["left"] as Number).toInt())
        } finally {
            server.stop()
        }
    }
}
