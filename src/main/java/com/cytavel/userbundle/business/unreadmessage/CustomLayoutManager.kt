package com.cytavel.userbundle.business.unreadmessage

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** A linear layout manager whose vertical scrolling moves ratio times the finger's distance. */
class CustomLayoutManager(context: Context?) : LinearLayoutManager(context) {

    private var ratio = 1.0

    fun setRatio(ratio: Double) {
        this.ratio = ratio
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        val scrolled = super.scrollVerticallyBy((dy * ratio).toInt(), recycler, state)
        // Reporting the whole dy as used when the list moved keeps the rest from becoming overscroll.
        return if (scrolled == (dy * ratio).toInt()) dy else scrolled
    }
}
