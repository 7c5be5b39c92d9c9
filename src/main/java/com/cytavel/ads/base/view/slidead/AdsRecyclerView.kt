package com.cytavel.ads.base.view.slidead

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.ads.provider.HBItemRoudHelper
import com.cytavel.ads.provider.RoundMethodInterface

/** The sliding container of an ad view: its items in a list, each with the view's round corners. */
class AdsRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private var itemRoudHelper: HBItemRoudHelper? = null

    fun setItemRoundCorner(helper: HBItemRoudHelper?) {
        itemRoudHelper = helper
        for (i in 0 until childCount) round(getChildAt(i))
    }

    override fun onChildAttachedToWindow(child: View) {
        super.onChildAttachedToWindow(child)
        round(child)
    }

    private fun round(child: View) {
        if (child is RoundMethodInterface) itemRoudHelper?.applyTo(child)
    }
}
