package com.cytavel.magiccube.v2.js.wrapper

import com.quickjs.QuickJS
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WKJSObjectTest {

    @Test
    fun cardScriptCallsRegisteredNativeMethods() {
        val context = QuickJS.createRuntime().createContext()
        val global = WKJSObject(context, context)
        global.registerMethod("sum") { _, args -> (args.get(0) as Int) + (args.get(1) as Int) }
        global.registerMethod("info") { _, args -> mapOf("name" to args.get(0), "tags" to listOf("a", "b")) }
        var seen: String? = null
        global.registerJSVoidMethod("report") { _, args -> seen = args.get(0) as String }

        assertEquals(5, context.executeIntegerScript("sum(2, 3)", "sum.js"))
        assertEquals("""{"name":"card","tags":["a","b"]}""",
            context.executeStringScript("JSON.stringify(info('card'))", "info.js"))
        context.executeScript("report('shown')", "report.js")
        assertEquals("shown", seen)
    }

    @Test
    fun readsScriptObjectsAndAnswersNeutrallyOnceReleased() {
        val context = QuickJS.createRuntime().createContext()
        val obj = WKJSObject(context.executeObjectScript(
            "({name: 'n', flag: true, child: {k: 'v'}, list: [1, 2], onTap: function () {}})", "obj.js"))

        assertEquals("n", obj.getString("name"))
        assertEquals(true, obj.getBoolean("flag"))
        assertEquals(hashMapOf<String, Any>("k" to "v"), obj.getHashMap("child"))
        assertEquals(2, obj.getArray("list")?.length())
        assertTrue(obj.hasFunction("onTap"))
        assertFalse(obj.hasFunction("name"))
        assertEquals("v", obj.toJSONObject().getJSONObject("child").getString("k"))

        context.close()
        assertTrue(obj.isContextClosed())
        assertNull(obj.getString("name"))
        assertTrue(obj.isUndefined())
        assertEquals(0, obj.toJSONObject().length())
    }
}
