/*
 * Renders a text as a single styled block in an inflated layout. The text is split at angle
 * brackets, and odd-numbered pieces get the accent colour. Every piece is 13dp.
 */
package com.cytavel.hitch.business.order.cancel.view

import android.content.Context
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.utils.getContextColor
import com.cytavel.hitchplatform.Spanny

class HitchOrderCancelContentView @JvmOverloads constructor(
    context: Context,
    content: String,
    attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.hitch_view_order_cancel_content, this)
        // The styled text is built once, in the constructor. Changing the content means creating a
        // new view.
        findViewById<TextView>(R.id.tvContent).text = textSpan(context, content)
    }

    // Text wrapped in <...> is highlighted; the rest is shown in grey.
    private fun textSpan(context: Context, text: String): Spanny {
        val spanny = Spanny()
        // Both brackets become the same delimiter, so a literal "#" in the text also splits it.
        // That shifts the colouring of every later piece.
        val spanSource = text.replace("<", "#").replace(">", "#")
        val split = spanSource.split("#")
        if (split.isEmpty()) return spanny
        // For example, "a<b>c" splits into ["a", "b", "c"]. Index 1 ("b") gets the accent colour,
        // and indices 0 and 2 stay grey.
        split.forEachIndexed { index, s ->
            if (index % 2 == 0) {
                spanny.append(s, AbsoluteSizeSpan(13, true),
                ForegroundColorSpan(context.getContextColor(R.color.hitch_color_999999))
                )
            } else {
                spanny.append(s, AbsoluteSizeSpan(13, true),
                ForegroundColorSpan(context.getContextColor(R.color.hitch_color_ff5600)))
            }
        }
        return spanny
    }
}
