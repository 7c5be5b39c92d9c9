package com.cytavel.magiccube.v2.js.bridges.wk

import android.app.Activity
import android.widget.FrameLayout
import com.cytavel.magiccube.utils.EncryptUtils
import com.cytavel.magiccube.v2.MagicCard
import com.cytavel.magiccube.v2.configs.MagicConfig
import com.cytavel.magiccube.v2.configs.MagicCube
import com.cytavel.magiccube.v2.data.Data
import com.cytavel.magiccube.v2.js.JSEngineInitializer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A card script calls the WK bridges that the card's JS engine is built with. */
@RunWith(RobolectricTestRunner::class)
class WKBridgesTest {

    @Test
    fun aCardScriptReadsItsDatePickerThroughTheWkBridge() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        MagicCube.config.context = activity.application
        val picked = 1_700_000_000_000L
        val style = """{"type":"layout","children":[{"type":"datepicker","id":"picker",
            "options":{"select-date":"$picked","start-date":"1262304000000","end-date":"1893456000000"}}]}"""
        // The card holds its container weakly: the test keeps it, as a page does.
        val container = FrameLayout(activity)
        val card = MagicCard(container)
        val config = MagicConfig(styleUrl = EncryptUtils.md5(style).orEmpty())
        card.loadStyleString(style, hashMapOf(), config)

        val engine = JSEngineInitializer(activity).bindCard(card).bindConfig(config).bindData(Data(hashMapOf<String, Any?>())).apply {
            setLogic("""({ beforeCreate: function () {}, onCreated: function () {
                var self = this;
                self.wk.getDatePickerSelectOption({ nodeId: 'picker', success: function (r) { self.data.date = r.data.date; } });
                self.wk.getDatePickerSelectOption({ nodeId: 'nothing', error: function (r) { self.data.error = r.msg; } });
            } })""")
        }.build(true)
        engine.release()

        val data = engine.getGlobals()
        assertEquals(picked, (data["date"] as Number).toLong())
        assertEquals("找不到对应节点!", data["error"])
        java.lang.ref.Reference.reachabilityFence(container)
    }
}
