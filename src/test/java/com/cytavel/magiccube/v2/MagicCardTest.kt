package com.cytavel.magiccube.v2

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.ads.widget.SafeLottieAnimationView
import android.view.View
import com.cytavel.magiccube.parser.DSLParser
import com.cytavel.magiccube.utils.EncryptUtils
import com.cytavel.magiccube.v2.click.IOnCubeClickListener
import com.cytavel.magiccube.v2.configs.MagicConfig
import com.cytavel.magiccube.v2.configs.MagicCube
import com.cytavel.magiccube.v2.configs.MagicInfo
import com.cytavel.magiccube.v2.customer.IWKGlobalComponentService
import com.cytavel.magiccube.widget.CustomerViewContainerV3
import com.sankuai.waimai.router.service.ServiceLoader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class MagicCardTest {

    private val d = "$"

    private val style = """{"type":"layout","orientation":"row","children":[
        {"type":"text","id":"title","text":[{"content":"${d}{order.title}"}],"action":{"click":{"url":"${d}{order.link}"}}},
        {"type":"text","m-if":"${d}{order.vip}","text":[{"content":"VIP"}]},
        {"type":"text","m-for":"${d}{order.items}","text":[{"content":"${d}{item.name}"}]}]}"""

    private fun order(title: String, vip: Boolean, vararg items: String) = hashMapOf<String, Any>(
        "order" to hashMapOf("title" to title, "vip" to vip, "link" to "app://order/$title",
            "items" to items.map { mapOf("name" to it) })
    )

    private fun texts(host: ViewGroup): List<String> {
        val layout = (host.getChildAt(0) as ViewGroup).getChildAt(0) as LinearLayout
        return (0 until layout.childCount).mapNotNull { (layout.getChildAt(it) as? TextView)?.text?.toString() }
    }

    @Test
    fun aCardRendersItsDslTreeAndRebindsNewData() {
        val app = RuntimeEnvironment.getApplication()
        MagicCube.config.context = app
        val host = FrameLayout(app)
        val clicked = ArrayList<String>()
        val info = MagicInfo.Builder().setOnCubeClickListener(object : IOnCubeClickListener {
            override fun onCubeClick(url: String): Boolean = clicked.add(url)
        }).build()
        val card = MagicCard(host)
        var result = -1
        card.setLoadStateListener(object : OnLoadStateListener {
            override fun onLoadSuccess() {
                result = DSLParser.ErrorCode.SUCCESS
            }

            override fun onLoadFailed(code: Int, msg: String?) {
                result = code
            }
        })

        // loadStyleString keys the style by its md5, and the style keeps the md5 as its url, whether it comes
        // back from memory or from disk.
        val styleUrl = EncryptUtils.md5(style).orEmpty()
        card.loadStyleString(style, order("A1", false, "tea", "cake"), MagicConfig(styleUrl = styleUrl, magicInfo = info))

        assertEquals(DSLParser.ErrorCode.SUCCESS, result)
        // The m-if element is left out while false; the m-for element shows once for each item.
        assertEquals(listOf("A1", "tea", "cake"), texts(host))
        card.findNode("title")!!.widget!!.view.performClick()
        assertEquals(listOf("app://order/A1"), clicked)

        // New data goes into the same tree: old items go, the condition now holds.
        card.updateData(styleUrl, order("B2", true, "soup"))
        assertEquals(listOf("B2", "VIP", "soup"), texts(host))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aDatePickerElementBuildsItsWheels() {
        val app = RuntimeEnvironment.getApplication()
        MagicCube.config.context = app
        val host = FrameLayout(app)
        val picker = """{"type":"layout","children":[{"type":"datepicker","id":"date","options":{"fontSize":"16px"}}]}"""
        val card = MagicCard(host)
        var result = -1
        card.setLoadStateListener(object : OnLoadStateListener {
            override fun onLoadSuccess() {
                result = DSLParser.ErrorCode.SUCCESS
            }

            override fun onLoadFailed(code: Int, msg: String?) {
                result = code
            }
        })
        card.loadStyleString(picker, hashMapOf<String, Any>("n" to 1), MagicConfig(styleUrl = EncryptUtils.md5(picker).orEmpty()))

        assertEquals(DSLParser.ErrorCode.SUCCESS, result)
        assertTrue((card.findNode("date")!!.widget!!.view as ViewGroup).childCount > 0)
        java.lang.ref.Reference.reachabilityFence(host)
    }

    @Test
    fun aLottieElementShowsItsAnimationAndHidesWithoutASource() {
        val app = RuntimeEnvironment.getApplication()
        MagicCube.config.context = app
        val host = FrameLayout(app)
        val lottie = """{"type":"layout","children":[{"type":"lottie","id":"once","src":"${d}{src}","repeat":1},
            {"type":"lottie","id":"none","src":"${d}{missing}"}]}"""
        val card = MagicCard(host)
        card.loadStyleString(lottie, hashMapOf<String, Any>("src" to "http://127.0.0.1:9/a.json"),
            MagicConfig(styleUrl = EncryptUtils.md5(lottie).orEmpty()))

        val once = card.findNode("once")!!.widget!!.view as SafeLottieAnimationView
        assertEquals(View.VISIBLE, once.visibility)
        assertEquals(0, once.repeatCount)
        assertEquals(View.INVISIBLE, card.findNode("none")!!.widget!!.view.visibility)
        // The card holds its host weakly: the test keeps it, as a page does.
        java.lang.ref.Reference.reachabilityFence(host)
    }

    /** A custom component the host app registers under an element type, as the router tables do. */
    class Badge : IWKGlobalComponentService<TextView> {
        override fun createView(context: Context) = TextView(context)
        override fun render(data: Any?, scopeData: Any?, scopeIndex: Int) { rendered += data }
        companion object { val rendered = ArrayList<Any?>() }
    }

    @Test
    fun aCustomElementShowsTheComponentRegisteredUnderItsType() {
        val app = RuntimeEnvironment.getApplication()
        MagicCube.config.context = app
        ServiceLoader.put(IWKGlobalComponentService::class.java, "c_TestBadge", Badge::class.java, false)
        val host = FrameLayout(app)
        val custom = """{"type":"layout","children":[{"type":"c_TestBadge","id":"badge"},{"type":"c_Unknown","id":"none"}]}"""
        val card = MagicCard(host)
        val data = hashMapOf<String, Any>("n" to 1)
        card.loadStyleString(custom, data, MagicConfig(styleUrl = EncryptUtils.md5(custom).orEmpty()))

        val container = card.findNode("badge")!!.widget!!.view as CustomerViewContainerV3
        assertTrue(container.getChildAt(0) is TextView)
        assertEquals(listOf<Any?>(data), Badge.rendered)
        assertNull(card.findNode("none")?.widget)
        java.lang.ref.Reference.reachabilityFence(host)
    }
}
