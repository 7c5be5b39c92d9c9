package com.cytavel.magiccube.v2.js

import com.quickjs.JSArray
import com.quickjs.JSObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class JSEngineTest {

    private val engine = JSEngine.instance.apply { init() }

    @Test
    fun cardExpressionsRunInTheScriptEngine() {
        assertTrue(engine.evalBoolean("var price = 12; price * 2 > 20"))
        assertEquals("24 yuan", engine.evalString("price * 2 + ' yuan'"))
        assertEquals(24, engine.executeIntScript("price * 2"))
        assertFalse(engine.evalBoolean(" "))
    }

    @Test
    fun aCardScriptsDataComesOutAsMapsAndListsWithoutFunctions() {
        val main = engine.evalObject("({data: {count: 2, items: [1, 'x', null, 1.5]}, onTap: function () {}})")
        assertEquals(
            hashMapOf("data" to hashMapOf("count" to 2, "items" to arrayListOf(1, "x", null, 1.5))),
            JSHelper.toMap(main)
        )
        val card = JSHelper.toJSObject(mapOf("title" to "Ride", "tags" to listOf("new", 3)), main.context)
        assertEquals(hashMapOf("title" to "Ride", "tags" to arrayListOf("new", 3)), JSHelper.toMap(card))
    }

    @Test
    fun aKeyPathWritesOnlyIntoObjects() {
        val main = engine.evalObject("({data: {user: {name: 'a'}, items: [{n: 1}]}})")
        assertTrue(JSHelper.setValueByPath(main, "data.user.name", "b"))
        assertTrue(JSHelper.setValueByPath(main, "data.items[0].n", 7))
        assertFalse(JSHelper.setValueByPath(main, "data.items[0]", 9))
        assertFalse(JSHelper.setValueByPath(main, "data.missing.name", "c"))
        val data = main.get("data") as JSObject
        assertEquals("b", (data.get("user") as JSObject).get("name"))
        assertEquals(arrayListOf(hashMapOf("n" to 7)), JSHelper.toList(data.get("items") as JSArray))
    }

    @Test(expected = Exception::class)
    fun aBrokenScriptThrowsToItsCaller() {
        engine.evalScript("function (")
    }
}
