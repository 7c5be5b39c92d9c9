package com.cytavel.magiccube.v2.template

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class GrammarTest {

    @Test
    fun pathExpressionsAreReadAsDataPaths() {
        assertTrue(Grammar.isExpression(" \${order.list[0].name} "))
        assertEquals("order.list[0].name", Grammar.unwrapExpression("\${ order.list[0].name }"))
        assertTrue(Grammar.isValid("\${order.list[0].name}"))
        assertEquals("list", Grammar.getPath("\${list}"))
        assertFalse(Grammar.isBooleanExpression("\${order.paid}"))
    }

    @Test
    fun scriptsAndPlainTextAreNoPaths() {
        assertFalse(Grammar.isExpression("order.name"))
        assertEquals("order.name", Grammar.unwrapExpression("order.name"))
        assertFalse(Grammar.isValid("\${a.count > 2}"))
        assertEquals("", Grammar.getPath("\${a.count > 2}"))
        assertTrue(Grammar.isBooleanExpression("\${a.count > 2 && !a.done}"))
        assertEquals("a.count + 1", Grammar.extractExpression("\${a.count + 1}"))
    }
}
