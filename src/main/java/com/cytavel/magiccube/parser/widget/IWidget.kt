package com.cytavel.magiccube.parser.widget

import android.view.View
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.v2.CardContext
import com.cytavel.magiccube.v2.js.bridges.wk.IJSBridgeProto
import com.cytavel.magiccube.v2.template.Template

/** A rendered card element: its view, its place in the widget tree, and how it binds its model. */
interface IWidget {
    val view: View

    val parentWidget: ContainerWidget?

    val nodeAdapter: NodeAdapter?

    fun bindCardContext(cardContext: CardContext?)

    fun bindTemplate(template: Template?)

    fun attachToParent(parent: ContainerWidget?)

    fun doRender(item: BaseViewModel, dslTemplate: Template)

    fun removeViewFromParent()

    /** A callComponent call from the card's JS; only custom components answer it. */
    fun onJSCallComponent(proto: IJSBridgeProto) {
    }

    /** The margins an element keeps around its view. */
    class NodeAdapter {
        var node: com.facebook.yoga.YogaNode? = null
        var marginTop = 0f
        var marginBottom = 0f
        var marginLeft = 0f
        var marginRight = 0f
    }
}
