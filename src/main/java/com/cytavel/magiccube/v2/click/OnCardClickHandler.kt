/*
 * Sends a card click's URL to at most one handler, in priority order. openWebBlock wins if given;
 * otherwise the magicInfo click listener, if it returns true; otherwise DSLParser's global
 * openUrlBlock.
 */
package com.cytavel.magiccube.v2.click

import android.view.View

import com.cytavel.magiccube.parser.DSLParser
import com.cytavel.magiccube.parser.widget.BaseWidget
import com.cytavel.magiccube.v2.configs.MagicInfo

class OnCardClickHandler(
    private var magicInfo: MagicInfo?,
    private val openWebBlock: ((String) -> Unit)?
) : IOnCardClickListener {
    override fun onCardClick(baseWidget: BaseWidget<View>, url: String) {
        if (openWebBlock != null) {
            openWebBlock.invoke(url)
            return
        }
        if (magicInfo?.onCubeClickListener?.onCubeClick(url) == true) return
        DSLParser.openUrlBlock?.invoke(url)
    }
}
