package com.cytavel.magiccube.widget

import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.magiccube.StyleManager
import com.cytavel.magiccube.model.StyleModel
import com.cytavel.magiccube.parser.DSLParser
import com.cytavel.magiccube.v2.OnLoadStateListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MagicBoxLayoutTest {

    private val d = "$"

    private fun load(box: MagicBoxLayout, url: String, data: Map<String, Any?>?, onClickUrl: ((String) -> Unit)? = null): Int {
        var code = -1
        box.loadByUrl(url, data, null, object : OnLoadStateListener {
            override fun onLoadSuccess() {
                code = DSLParser.ErrorCode.SUCCESS
            }

            override fun onLoadFailed(code2: Int, msg: String?) {
                code = code2
            }
        }, onClickUrl)
        return code
    }

    @Test
    fun aTemplateRendersToViewsWithItsDataBound() {
        val box = MagicBoxLayout(RuntimeEnvironment.getApplication())
        val url = "https://cards.invalid/order.json"
        val style = """{"type":"layout","orientation":"row","children":[
            {"type":"text","id":"title","text":[{"content":"Order ${d}{order.title}: "},{"content":"${d}{order.items[1]}"}],
             "action":{"click":{"url":"${d}{order.link}"}}},
            {"type":"text","m-if":"${d}{order.vip}","text":[{"content":"VIP"}]},
            {"type":"text","m-for":"${d}{order.items}","text":[{"content":"${d}{index}=${d}{item}"}]}]}"""
        StyleManager.saveStyleToCache(url, StyleModel().apply { styleString = style })
        val data = mapOf("order" to mapOf("title" to "A1", "items" to listOf("tea", "cake"), "vip" to false, "link" to "app://order/A1"))
        val clicked = ArrayList<String>()

        assertEquals(DSLParser.ErrorCode.SUCCESS, load(box, url, data) { clicked.add(it) })

        val root = box.getChildAt(0) as LinearLayout
        assertEquals(LinearLayout.HORIZONTAL, root.orientation)
        // The m-if element is dropped; the m-for element is repeated once for each item.
        assertEquals(listOf("Order A1: cake", "0=tea", "1=cake"), (0 until root.childCount).map { (root.getChildAt(it) as TextView).text.toString() })
        box.findViewByNodeId("title")!!.performClick()
        assertEquals(listOf("app://order/A1"), clicked)
    }

    @Test
    fun aLoadWithoutUrlOrDataFailsAndRendersNothing() {
        val box = MagicBoxLayout(RuntimeEnvironment.getApplication())
        assertEquals(DSLParser.ErrorCode.invalidUrl, load(box, "", emptyMap()))
        assertEquals(DSLParser.ErrorCode.invalidData, load(box, "https://cards.invalid/x.json", null))
        assertEquals(0, box.childCount)
        assertNull(box.findViewByNodeId("title"))
    }
}
