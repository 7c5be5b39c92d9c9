package com.cytavel.magiccube.parser

import android.content.res.Resources
import com.cytavel.magiccube.model.StyleModel
import com.cytavel.magiccube.model.contractmodel.ImageViewModel
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.model.contractmodel.TextViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import android.app.Activity

@RunWith(RobolectricTestRunner::class)
class DSLParserTest {

    private val card = """
        {"type": "layout", "engine": "yoga", "m-for": "${'$'}{list}",
         "style": {"background": "#FFFFFF", "border-radius": "8rpx"},
         "children": [
           {"type": "text", "max-rows": "2", "line-spacing": "4",
            "text": [{"content": "${'$'}{title}", "font-size": "28rpx", "color": "#333333"}],
            "action": {"click": {"url": "/route/detail", "report": {"cid": "c1"}}}},
           {"type": "image", "src": "${'$'}{icon}", "fit": "cover",
            "layout": {"width": "96rpx", "aspect-ratio": "1.5", "clip-children": "false"}}
         ]}
    """.trimIndent()

    @Test
    fun styleModelParsesCardTreeFromKebabKeys() {
        val style = StyleModel().apply { styleString = card }
        style.layoutModel = style.parseViewModel()

        assertTrue(style.isValidViewModel())
        val root = style.layoutModel!!
        assertEquals("yoga", root.engine)
        assertTrue(root.hasFor())
        assertEquals("8rpx", root.style?.borderRadius)
        assertEquals(2, root.childList.size)
        val text = root.childList[0] as TextViewModel
        assertEquals("2", text.maxRows)
        assertEquals("\${title}", text.text.single().content)
        assertEquals("28rpx", text.text.single().fontSize)
        assertEquals("/route/detail", text.action?.click?.url)
        assertEquals("c1", text.action?.click?.report?.cid)
        assertEquals("cover", (root.childList[1] as ImageViewModel).fit)
        // an element's "layout" object gives its size, aspect ratio and clipping
        val layout = root.childList[1].layout!!
        assertEquals("96rpx", layout.width)
        assertEquals("1.5", layout.aspectRatio)
        assertEquals(false, layout.clipChildren)
    }

    @Test
    fun blankOrBrokenStyleGivesNoTree() {
        assertNull(StyleModel().parseViewModel())
        assertNull(DSLParser.parse(com.alibaba.fastjson.JSONObject()))
        val broken = StyleModel().apply { styleString = "not json" }
        assertTrue(runCatching { broken.parseViewModel() }.isFailure)
        // a lone element becomes the only child of a root container
        val single = DSLParser.parse(com.alibaba.fastjson.JSONObject.parseObject("{\"type\":\"text\"}"))
        assertTrue(single is LayoutViewModel && single.childList.single() is TextViewModel)
    }

    @Test
    fun numbersAndPlaceholders() {
        val metrics = Resources.getSystem().displayMetrics
        assertEquals(metrics.widthPixels / 2f, DSLParser.parseNumber("375rpx"), 0.01f)
        assertEquals(10 * metrics.density, DSLParser.parseNumber("10dp"), 0.01f)
        assertEquals(8f, DSLParser.parseNumber(" 8px "), 0f)
        assertEquals(0f, DSLParser.parseNumber(""), 0f)
        assertEquals(0f, DSLParser.parseNumber("abc"), 0f)
        assertEquals("a.b", DSLParser.extractKey("\${a.b}"))
        assertEquals("plain", DSLParser.extractKey("plain"))
    }

    @Test
    fun finishingActivityIsDetected() {
        val controller = Robolectric.buildActivity(Activity::class.java).setup()
        assertTrue(!DSLParser.isActivityFinishing(controller.get()))
        controller.get().finish()
        assertTrue(DSLParser.isActivityFinishing(controller.get()))
        assertTrue(DSLParser.isActivityFinishing(null))
    }
}
