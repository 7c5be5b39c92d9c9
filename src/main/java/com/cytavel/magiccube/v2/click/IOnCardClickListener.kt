package com.cytavel.magiccube.v2.click

import android.view.View
import com.cytavel.magiccube.parser.widget.BaseWidget

/** Opens the url of a clicked card element. */
interface IOnCardClickListener {
    fun onCardClick(baseWidget: BaseWidget<View>, url: String)
}
