package com.cytavel.magiccube.v2.render

import android.content.Context
import com.cytavel.magiccube.parser.widget.IWidget
import com.cytavel.magiccube.v2.CardContext
import com.cytavel.magiccube.v2.configs.MagicConfig
import com.cytavel.magiccube.v2.node.VNode

/** Turns a node tree into widgets; returns the root container that holds them. */
interface IRender {
    fun render(context: Context, vNode: VNode): IWidget

    fun bindConfig(config: MagicConfig?): IRender

    fun bindCardContext(context: CardContext): IRender

    /** Collects a render's settings, then builds it for one card. */
    class Builder {
        private var config: MagicConfig? = null

        fun withConfig(config: MagicConfig?): Builder {
            this.config = config
            return this
        }

        fun build(cardContext: CardContext): IRender =
            VNodeRender().bindConfig(config).bindCardContext(cardContext)
    }
}
