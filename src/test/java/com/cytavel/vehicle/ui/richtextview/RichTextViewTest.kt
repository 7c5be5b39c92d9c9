package com.cytavel.vehicle.ui.richtextview

import android.graphics.Typeface
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import com.cytavel.common.view.FakeBoldSpan
import com.cytavel.vehicle.ui.richtextview.span.AlignVerticalImageSpan
import com.cytavel.vehicle.ui.richtextview.span.RichBorderSpan
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RichTextViewTest {

    private inline fun <reified T> Spanned.spansAt(index: Int): List<T> = getSpans(index, index + 1, T::class.java).toList()

    @Test
    fun eachDetailGetsTheSpansOfItsStyleAndABorderWinsOverText() {
        val view = RichTextView(RuntimeEnvironment.getApplication())
        val bold = RichTextDetail(text = "Go", textColor = "#FF0000", textFontWeight = FontWeightType.BOLD.type, borderWidth = 0f)
            .apply { leadingSpace = 4f }
        val medium = RichTextDetail(text = "now", textFontWeight = FontWeightType.MEDIUM.type, isHasDeleteline = true, borderWidth = 0f)
        val boxed = RichTextDetail(text = "5", borderColor = "#0098FE", borderWidth = 1f)
        view.setRichText(RichTextEntity(richTextDetailList = listOf(bold, medium, boxed)))

        val text = view.text as Spanned
        assertEquals(" Gonow5", text.toString())
        assertTrue(text.spansAt<AlignVerticalImageSpan>(0).isNotEmpty())
        assertEquals(0xFFFF0000.toInt(), text.spansAt<ForegroundColorSpan>(1).last().foregroundColor)
        assertEquals(Typeface.BOLD, text.spansAt<StyleSpan>(1).single().style)
        assertTrue(text.spansAt<FakeBoldSpan>(3).isNotEmpty())
        assertTrue(text.spansAt<StrikethroughSpan>(3).isNotEmpty())
        assertTrue(text.spansAt<RichBorderSpan>(6).isNotEmpty())
        assertTrue(text.spansAt<ForegroundColorSpan>(6).isEmpty())

        view.setRichText(null)
        assertNull(view.text.takeIf { it.isNotEmpty() })
    }

    @Test
    fun anIconFontDetailWithoutIconColourAndSizeShowsItsTextAsPlainText() {
        val view = RichTextView(RuntimeEnvironment.getApplication())
        val icon = RichTextDetail(text = "\ue6a1", borderWidth = 0f).apply { iconFont = true }
        view.setRichText(RichTextEntity(richTextDetailList = listOf(icon)))

        assertEquals("\ue6a1", view.text.toString())
    }
}
