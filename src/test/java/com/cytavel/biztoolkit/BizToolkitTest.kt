package com.cytavel.biztoolkit

import android.graphics.Color
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import com.cytavel.biztoolkit.basis.obj.string.highlightBetween
import com.cytavel.biztoolkit.money.MoneyTool
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BizToolkitTest {

    @Test
    fun markedWordsAreColouredAndTheMarksDropped() {
        val text = "Fee <12> yuan, <save 3>, open <end".highlightBetween('<', '>', Color.RED) as Spanned
        assertEquals("Fee 12 yuan, save 3, open <end", text.toString())
        val spans = text.getSpans(0, text.length, ForegroundColorSpan::class.java)
        assertEquals(listOf("12", "save 3"), spans.map { text.subSequence(text.getSpanStart(it), text.getSpanEnd(it)).toString() })
    }

    @Test
    fun pricesInFenShowInYuanWithoutTrailingZeros() {
        assertEquals("12.5", MoneyTool.formatPrice(1250))
        assertEquals("12", MoneyTool.formatPrice(1200))
        assertEquals("0.05", MoneyTool.formatPrice(5))
        assertNull(MoneyTool.formatPrice(null))
    }
}
