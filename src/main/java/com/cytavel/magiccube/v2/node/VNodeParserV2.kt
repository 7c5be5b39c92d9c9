package com.cytavel.magiccube.v2.node

import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.v2.CardContext
import com.cytavel.magiccube.v2.data.Data
import com.cytavel.magiccube.v2.data.ScopeData
import com.cytavel.magiccube.v2.render.IRender
import com.cytavel.magiccube.v2.template.Template
import com.cytavel.magiccube.v2.template.TemplateFactory

/**
 * Builds the node tree of a card: each element gets a template bound to the card's data (or, under
 * an "m-for", to its item, read as "item" and "index"); "m-for" elements become a [VForNode] with
 * one child a list item, "m-if" elements a [VIfNode] that holds the element while its condition
 * is true.
 */
class VNodeParserV2 private constructor() : IVNodeEngine {

    private var cardContext: CardContext? = null

    override fun bindContext(cardContext: CardContext) {
        this.cardContext = cardContext
    }

    override fun createVNode(layoutModel: LayoutViewModel, data: Data): VNode {
        val root = createNodes(layoutModel, data, null, true).firstOrNull()
            ?: throw IllegalStateException("the root element has no node")
        root.isRoot = true
        return root
    }

    override fun bindData(vNode: VNode, data: Data) {
        vNode.dataSource = data
        rebind(vNode, data, null)
    }

    override fun renderBuilder(): IRender.Builder = IRender.Builder()

    private fun template(model: BaseViewModel, data: Data, scope: ScopeData?): Template {
        return TemplateFactory.createTemplate(model).apply {
            engine = cardContext?.jsEngine
            rootData = data
            scopeData = scope
            prepare()
            setPrepared(true)
        }
    }

    /** The nodes of one element: itself, or its "m-for" / "m-if" node. */
    private fun createNodes(model: BaseViewModel, data: Data, scope: ScopeData?, forDone: Boolean = false): List<VNode> {
        if (model.hasFor() && !forDone) {
            val node = VForNode(model, template(model, data, scope), data)
            fillFor(node, data, scope)
            return listOf(node)
        }
        if (model.hasIf()) {
            val node = VIfNode(model, template(model, data, scope), data)
            fillIf(node, data, scope)
            return listOf(node)
        }
        return listOf(createNode(model, data, scope))
    }

    private fun createNode(model: BaseViewModel, data: Data, scope: ScopeData?): VNode {
        val node = VNode(model, template(model, data, scope), data)
        node.nodeContext = cardContext
        if (model is LayoutViewModel) {
            model.childList.forEach { child -> node.children.addAll(createNodes(child, data, scope)) }
        }
        return node
    }

    private fun fillFor(node: VForNode, data: Data, scope: ScopeData?) {
        val items = node.template.bind(node.viewModel.mFor).listItems() ?: emptyList<Any?>()
        items.forEachIndexed { index, item ->
            val itemScope = ScopeData(item, index, data, scope, node.viewModel.mFor).apply {
                setNames(ITEM, INDEX)
            }
            val itemModel = node.viewModel
            // The item keeps the element's "m-if", checked against the item.
            node.children.addAll(if (itemModel.hasIf()) createNodes(itemModel, data, itemScope, true)
                else listOf(createNode(itemModel, data, itemScope)))
        }
    }

    private fun fillIf(node: VIfNode, data: Data, scope: ScopeData?) {
        if (isTrue(node.template.bind(node.viewModel.mIf).value)) {
            node.children.add(createNode(node.viewModel, data, scope))
        }
    }

    private fun rebind(node: VNode, data: Data, scope: ScopeData?) {
        node.dataSource = data
        node.template.rootData = data
        node.template.engine = cardContext?.jsEngine
        node.template.prepare()
        node.template.setPrepared(true)
        when (node) {
            is VForNode, is VIfNode -> {
                synchronized(node.oldChildren) { node.oldChildren.addAll(node.children) }
                node.children.clear()
                if (node is VForNode) fillFor(node, data, node.template.scopeData)
                else fillIf(node as VIfNode, data, node.template.scopeData)
            }
            else -> node.children.forEach { rebind(it, data, it.template.scopeData ?: scope) }
        }
    }

    companion object {
        private const val ITEM = "item"
        private const val INDEX = "index"

        /** A parser for one card: each binds its own card context. */
        @JvmStatic
        val instance: VNodeParserV2
            get() = VNodeParserV2()

        /** A condition holds for true, a non-zero number, a text other than "" and "false", or anything else present. */
        @JvmStatic
        fun isTrue(value: Any?): Boolean = when (value) {
            null -> false
            is Boolean -> value
            is Number -> value.toDouble() != 0.0
            is String -> value.isNotEmpty() && value != "false"
            is Collection<*> -> value.isNotEmpty()
            else -> true
        }
    }
}
