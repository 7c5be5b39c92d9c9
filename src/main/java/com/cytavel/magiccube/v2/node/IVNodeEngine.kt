package com.cytavel.magiccube.v2.node

import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.v2.CardContext
import com.cytavel.magiccube.v2.data.Data
import com.cytavel.magiccube.v2.render.IRender

/** Builds a card's node tree from its layout and data, and binds new data into it. */
interface IVNodeEngine {
    fun bindContext(cardContext: CardContext)

    fun createVNode(layoutModel: LayoutViewModel, data: Data): VNode

    fun bindData(vNode: VNode, data: Data)

    fun renderBuilder(): IRender.Builder
}
