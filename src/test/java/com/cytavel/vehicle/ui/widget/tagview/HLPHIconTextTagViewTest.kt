package com.cytavel.vehicle.ui.widget.tagview

import android.graphics.Paint
import android.text.Spanned
import android.view.View
import com.cytavel.vehicle.ui.richtextview.RichTextDetail
import com.cytavel.vehicle.ui.richtextview.RichTextEntity
import com.cytavel.vehicle.ui.richtextview.RichTextView
import com.cytavel.vehicle.ui.richtextview.ViewSpan
import com.sankuai.waimai.router.generated.service.ServiceInit_7597ab99a27c01bd1a1e9b33a0251b1f
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The icon-and-text tag, found through its router table by a rich text's custom-view detail. */
@RunWith(RobolectricTestRunner::class)
class HLPHIconTextTagViewTest {

    @Test
    fun aCustomViewDetailDrawsTheTagInItsSpanAndHidesTheHostUntilAnIconArrives() {
        ServiceInit_7597ab99a27c01bd1a1e9b33a0251b1f.init()
        val view = RichTextView(RuntimeEnvironment.getApplication())
        val tag = RichTextDetail(text = "Fast").apply {
            type = 1
            customViewIdentifier = HLPHIconTextTagView.ICON_TEXT_STACKING_VIEW_KEY
        }
        view.setRichText(RichTextEntity(richTextDetailList = listOf(tag)))

        val span = (view.text as Spanned).getSpans(0, 1, ViewSpan::class.java).single()
        // the tag's measured width; a detail whose key names no view takes none
        assertTrue(span.getSize(Paint(), view.text, 0, 1, null) > 0)
        assertEquals(View.GONE, view.visibility)
    }
}
