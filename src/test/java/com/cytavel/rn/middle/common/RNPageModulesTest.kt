package com.cytavel.rn.middle.common

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import com.blankj.utilcode.util.Utils
import com.cytavel.hellobikeatlas.R
import com.cytavel.hlphrn.bridge.wechat.PHWechatModule
import com.cytavel.messagekit.view.HLMessagePusher
import com.cytavel.rn.middle.common.loading.LoadingModule
import com.cytavel.rn.middle.common.messagekit.NativeHLMessageKit
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.JavaOnlyMap
import com.talrelia.cknetworking.tcp.channel.SocketChannelManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The RN modules that act on the page that calls them, found by its hrn_page_id. RNContainerUtil
 * keeps the pages for the process and follows the application it first sees, so this runs once,
 * in a sandbox of its own.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowArguments::class, ShadowReactBridge::class], instrumentedPackages = ["com.cytavel.rn.middle.common"])
class RNPageModulesTest {

    /** An RN page as the HRN container hosts one, without its engine (React Native's native libraries don't load on the JVM). */
    class RNPage : ReactActivity() {
        override fun createReactActivityDelegate() = object : ReactActivityDelegate(this, null) {
            override fun getReactNativeHost() = object : ReactNativeHost(application) {
                override fun getUseDeveloperSupport() = false
                override fun getPackages() = emptyList<ReactPackage>()
            }
        }
    }

    private val app = RuntimeEnvironment.getApplication()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun banner(page: RNPage): TextView? {
        val content = page.findViewById<ViewGroup>(android.R.id.content)
        return (0 until content.childCount).map { content.getChildAt(it) }.filterIsInstance<TextView>().lastOrNull()
    }

    private fun push(body: String) {
        app.sendBroadcast(Intent(SocketChannelManager.ACTION_TCP_NOTIFY)
            .putExtra(SocketChannelManager.EXTRA_NOTIFY_CODE, "1")
            .putExtra(SocketChannelManager.EXTRA_NOTIFY_BODY, body))
        idle()
    }

    @Test
    fun theModulesActOnTheOpenPageTheyAreCalledFor() {
        Utils.init(app)
        val host = RNHost()
        val modules = CommonRNBridgePackage().createNativeModules(host.context).associateBy { it.name }
        val page = Robolectric.buildActivity(RNPage::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("hrn://page?hrn_page_id=p-1"))).setup().get()

        // a loading dialog over the page, until JS hides it; none for a page that isn't open
        val loading = modules.getValue("LoadingModule") as LoadingModule
        loading.showLoading("p-1", "Loading")
        idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is HMUILoadingDialog && dialog.isShowing)
        loading.hideLoading("p-1")
        idle()
        assertFalse(dialog.isShowing)
        loading.showLoading("p-2", "Loading")
        idle()
        assertSame(dialog, ShadowDialog.getLatestDialog())

        // pushed messages for the page's url show on it until it unregisters
        val messages = modules.getValue("NativeHLMessageKit") as NativeHLMessageKit
        HLMessagePusher.getInstance().setupGlobalTCPMessageReceiver(page)
        messages.register("p-1", "rn://page/a")
        idle()
        push("""{"msgId":"m1","title":"Ride","content":"Your car is here","pages":["rn://page/a"]}""")
        assertEquals("Ride\nYour car is here", banner(page)!!.text.toString())
        page.findViewById<ViewGroup>(android.R.id.content).removeView(banner(page))
        messages.unRegister("p-1")
        idle()
        push("""{"msgId":"m2","title":"Late","pages":["rn://page/a"]}""")
        assertNull(banner(page))

        // a mini program asked for without WeChat installed: the page asks for WeChat
        val wechat = com.cytavel.hlphrn.CommonRNBridgePackage().createNativeModules(host.context)
            .single { it.name == "PHWechatModule" } as PHWechatModule
        wechat.launchMiniProgram("p-1", JavaOnlyMap.of("miniProgramId", "gh_1", "redirectMiniProgramPath", "pages/a", "miniProgramType", 0))
        idle()
        assertEquals("请先安装微信", ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.hmuiToastText)?.text?.toString())
    }
}
