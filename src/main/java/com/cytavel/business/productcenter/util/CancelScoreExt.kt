package com.cytavel.business.productcenter.util

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.DimenRes

/**
 * Shows the score of whoever cancelled, followed by "分" when [withPostfix] is set. [leftAlign]
 * sets the text to the start, else to the end; [rightMargin] is a dimen resource for the end
 * margin (0 for none).
 */
fun TextView.setCancelScore(score: String?, withPostfix: Boolean = true, leftAlign: Boolean = false, @DimenRes rightMargin: Int = 0) {
    text = if (withPostfix && !score.isNullOrEmpty()) "${score}分" else score ?: ""
    gravity = (if (leftAlign) Gravity.START else Gravity.END) or Gravity.CENTER_VERTICAL
    (layoutParams as? ViewGroup.MarginLayoutParams)?.let {
        it.rightMargin = if (rightMargin != 0) resources.getDimensionPixelSize(rightMargin) else 0
        layoutParams = it
    }
}
