package com.cytavel.ads.base.view

import android.content.Context
import android.widget.LinearLayout
import com.cytavel.ads.base.BaseAdView
import com.cytavel.ads.provider.HBItemRoudHelper
import com.cytavel.ads.provider.RoundMethodInterface
import com.cytavel.ads.template.ITemplate

/** The grid container of an ad view: its creatives' templates side by side in one row of equal cells. */
class GridLayoutView(context: Context) : LinearLayout(context) {

    var parentContainer: BaseAdView? = null
        private set

    private var itemRoudHelper: HBItemRoudHelper? = null
    private val templates = ArrayList<ITemplate>()

    init {
        orientation = HORIZONTAL
    }

    fun setParentContainer(container: BaseAdView) {
        parentContainer = container
    }

    fun setItemRoundCorner(helper: HBItemRoudHelper?) {
        itemRoudHelper = helper
        templates.forEach { round(it) }
    }

    /** Replaces the shown templates, releasing the old ones. */
    fun setTemplates(list: List<ITemplate>) {
        templates.forEach { it.release() }
        templates.clear()
        removeAllViews()
        list.forEach {
            templates.add(it)
            round(it)
            addView(it.view, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
    }

    private fun round(template: ITemplate) {
        template.setItemRoundCorner(itemRoudHelper)
        val view = template.view
        if (view is RoundMethodInterface) itemRoudHelper?.applyTo(view)
    }
}
