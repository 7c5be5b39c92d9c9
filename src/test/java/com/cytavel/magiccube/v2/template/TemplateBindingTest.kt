package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.model.contractmodel.RichTextModel
import com.cytavel.magiccube.model.contractmodel.TextViewModel
import com.cytavel.magiccube.v2.data.Data
import com.cytavel.magiccube.v2.js.IJsEngine
import com.cytavel.magiccube.v2.js.IVoidFuncDescriptor
import com.cytavel.magiccube.v2.js.bridges.wk.IWKVoidBridge
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TemplateBindingTest {

    /** Stands in for the card's JS engine: records the values pushed to it, answers scripts from a table. */
    private class RecordingEngine(private val scripts: Map<String, Any?> = emptyMap()) : IJsEngine {
        val bound = ArrayList<Pair<String, Any?>>()
        override fun evaluate(script: String): Any? = scripts[script]
        override fun bindValue(property: String, value: Any?) { bound.add(property to value) }
        override fun init() {}
        override fun registerFunc(funcDescriptor: IVoidFuncDescriptor) {}
        override fun addBridge(bridge: IWKVoidBridge) {}
        override fun callFunction(funcName: String, properties: HashMap<String, Any>?, skipIfNotExist: Boolean) {}
        override fun setGlobals(globals: HashMap<String, Any?>) {}
        override fun setEnv(env: MutableMap<String, String>?) {}
        override fun setDebug(isDebug: Boolean) {}
        override fun isReady() = true
        override fun getGlobals(): HashMap<String, Any?> = hashMapOf()
        override fun release() {}
        override fun reset() {}
        override fun pause() {}
        override fun resume() {}
        override fun getBridges(): Map<String, IWKVoidBridge> = emptyMap()
    }

    private fun text(content: String) = TextViewModel().apply {
        text.add(RichTextModel().apply { this.content = content })
    }

    @Test
    fun aListGivesEachRowItsScopeAndARowsWriteReachesTheCardByItsFullPath() {
        val rows = arrayListOf<Any>(hashMapOf<String, Any?>("name" to "a"), hashMapOf<String, Any?>("name" to "b"))
        val data = hashMapOf<String, Any?>("list" to rows)
        val root = Data(data)
        val engine = RecordingEngine()
        val list = TemplateFactory.createTemplate(LayoutViewModel().apply {
            type = "list"
            listData = "\${list}"
            scopePrefixName = "item"
            childList.add(LayoutViewModel().apply { itemType = "row" })
        }) as ListViewTemplate
        list.rootData = root
        list.engine = engine

        list.prepare()

        assertEquals(2, list.items.size)
        assertEquals("b", list.items[1].lookup("\${item.name}").asString())
        assertEquals("row".hashCode(), list.itemTypes.keyAt(0))

        val row = TemplateFactory.createTemplate(text("\${item.name}"))
        row.rootData = root
        row.scopeData = list.items[1]
        row.engine = engine
        row.putData("\${item.name}", "c")

        assertEquals("c", (rows[1] as Map<*, *>)["name"])
        assertEquals("list[1].name" to "c", engine.bound.single())
        assertEquals("c", row.bind("\${item.name}").asString())
    }

    @Test
    fun aFieldIsReadFromDataOrRunAsScriptAndPlainTextStaysAsWritten() {
        val template = TemplateFactory.createTemplate(text("\${title}"))
        template.rootData = Data(hashMapOf<String, Any?>("title" to "Hi", "count" to 3))
        template.engine = RecordingEngine(mapOf("count > 1" to true))

        template.prepare()

        assertEquals("Hi", template.bind("\${title}").asString())
        assertEquals(true, template.bind("\${count > 1}").asBoolean())
        assertEquals("plain", template.bind("plain").asString())
        // Without an engine a script has no value, and an empty list has no rows.
        template.engine = null
        template.setPrepared(false)
        assertNull(template.bind("\${count + 1}").value)
        val list = TemplateFactory.createTemplate(LayoutViewModel().apply { type = "list"; listData = "\${none}" })
        list.rootData = Data(hashMapOf<String, Any?>())
        assertTrue(!list.hasItems())
    }
}
