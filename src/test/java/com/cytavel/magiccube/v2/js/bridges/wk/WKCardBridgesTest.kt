package com.cytavel.magiccube.v2.js.bridges.wk

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.widget.FrameLayout
import com.cytavel.magiccube.utils.EncryptUtils
import com.cytavel.magiccube.v2.MagicCard
import com.cytavel.magiccube.v2.configs.MagicConfig
import com.cytavel.magiccube.v2.configs.MagicCube
import com.cytavel.magiccube.v2.configs.MagicInfo
import com.cytavel.magiccube.v2.data.Data
import com.cytavel.magiccube.v2.js.JSEngineInitializer
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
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

    private fun runCard(logic: String, info: MagicInfo? = null): Map<String, Any?> {
        val style = """{"type":"layout","children":[{"type":"text","id":"title","options":{"text":"hello"}}]}"""
        val card = MagicCard(FrameLayout(activity))
        val config = MagicConfig(styleUrl = EncryptUtils.md5(style).orEmpty(), magicInfo = info)
        card.loadStyleString(style, hashMapOf(), config)
        val engine = JSEngineInitializer(activity).bindCard(card).bindConfig(config).bindData(Data(hashMapOf<String, Any?>()))
            .apply { setLogic("({ beforeCreate: function () {}, onCreated: function () { var self = this; $logic } })") }
            .build(true)
        ShadowLooper.idleMainLooper()
        val data = engine.getGlobals()
        engine.release()
        return data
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
}
