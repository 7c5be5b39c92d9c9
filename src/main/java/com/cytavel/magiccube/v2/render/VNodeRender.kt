/*
 * Turns a VNode tree into widgets under a ContainerWidget root. render reuses the node's existing
 * parent widget or builds a new container, then renders the tree. For a root node it also sizes
 * the container to the child plus its margins. renderChildNode sends VForNode and VIfNode to
 * createAndAttachWidget, which places their children straight into the surrounding container
 * without calling doRender on them. Other nodes go to renderNode, which renders the view model and
 * recurses into container children. Widgets already bound to nodes are reused. bindConfig and
 * bindCardContext should come before render, because new widgets receive both.
 */
package com.cytavel.magiccube.v2.render

import android.content.Context
import android.view.ViewGroup
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.parser.engine.Engine
import com.cytavel.magiccube.parser.widget.ContainerWidget
import com.cytavel.magiccube.parser.widget.IWidget
import com.cytavel.magiccube.v2.CardContext
import com.cytavel.magiccube.v2.WidgetFactory
import com.cytavel.magiccube.v2.configs.MagicConfig
import com.cytavel.magiccube.v2.node.VForNode
import com.cytavel.magiccube.v2.node.VIfNode
import com.cytavel.magiccube.v2.node.VNode

class VNodeRender : IRender {

    /**
     * This is null until bindCardContext is called. It is passed to WidgetFactory and bound to
     * every widget obtained.
     */
    private var cardContext: CardContext? = null

    private var config: MagicConfig? = null

    override fun render(context: Context, vNode: VNode): IWidget {
        // 复用已有的父容器，没有时创建根容器
        val rootContainer = vNode.widget?.parentWidget ?: ContainerWidget(context).apply { useEngine(Engine.from((vNode.viewModel as? LayoutViewModel)?.engine)) }
        val widget = renderChildNode(context, vNode, rootContainer as ContainerWidget)
        widget?.let { it ->
            if (vNode.isRoot) {
                val widgetParams = it.view.layoutParams
                val widthParam = widgetParams.width
                val heightParam = widgetParams.height
                val originalParentParams = rootContainer.view.layoutParams
                val margin = it.nodeAdapter
                val topMargin = margin?.marginTop ?: 0f
                val bottomMargin = margin?.marginBottom ?: 0f
                val leftMargin = margin?.marginLeft ?: 0f
                val rightMargin = margin?.marginRight ?: 0f
                // Existing params are changed in place. Otherwise new params are built and
                // assigned.
                if (originalParentParams != null) {
                    if (widthParam == ViewGroup.LayoutParams.WRAP_CONTENT || widthParam == ViewGroup.LayoutParams.MATCH_PARENT) {
                        rootContainer.view.layoutParams.width = widthParam
                    } else {
                        rootContainer.view.layoutParams.width = widthParam + leftMargin.toInt() + rightMargin.toInt()
                    }
                    if (heightParam == ViewGroup.LayoutParams.WRAP_CONTENT || heightParam == ViewGroup.LayoutParams.MATCH_PARENT) {
                        rootContainer.view.layoutParams.height = heightParam
                    } else {
                        rootContainer.view.layoutParams.height = heightParam + topMargin.toInt() + bottomMargin.toInt()
                    }
                } else {
                    val params = ViewGroup.LayoutParams(widthParam, heightParam).apply {
                        this.width = if (widthParam == ViewGroup.LayoutParams.WRAP_CONTENT || widthParam == ViewGroup.LayoutParams.MATCH_PARENT) {
                            widthParam
                        } else {
                            widthParam + leftMargin.toInt() + rightMargin.toInt()
                        }
                        this.height = if (heightParam == ViewGroup.LayoutParams.WRAP_CONTENT || heightParam == ViewGroup.LayoutParams.MATCH_PARENT) {
                            heightParam
                        } else {
                            heightParam + topMargin.toInt() + bottomMargin.toInt()
                        }
                    }
                    rootContainer.view.layoutParams = params
                }

                // 根据json 是否设置clipChildren决定view能不能超出父View的padding区域
                val layout = vNode.viewModel.layout
                rootContainer.view.clipChildren = layout?.clipChildren ?: true
                // clipToPadding follows the same clipChildren flag. Both default to true when the
                // layout or the flag is null.
                rootContainer.view.clipToPadding = layout?.clipChildren ?: true
            }
            addWidgetIfAbsent(rootContainer, it)
        }

        return rootContainer
    }

    /**
     * The children are rendered into the parent widget, not into currentWidget. Each child is
     * inserted at currentWidget's current index. With the parent holding [A, X], c1 goes in at
     * index 1 to give [A, c1, X], and c2 at index 2 to give [A, c1, c2, X]. If the parent is null,
     * the index is -1 and no child is rendered.
     */
    private fun createAndAttachWidget(context: Context, node: VNode, widget: ContainerWidget?): IWidget? {
        val currentWidget = obtainWidget(context, node) ?: return null
        node.bindWidget(currentWidget)
        currentWidget.attachToParent(widget)
        addWidgetIfAbsent(widget, currentWidget)
        // Widgets of the node's earlier children are removed from the parent before the current
        // children are inserted.
        removeOldChildWidgets(node, widget)
        if (node.children.isNotEmpty()) {
            node.children.forEach {
                val index = if (widget != null) widget.indexOfChild(currentWidget) else -1
                if (index >= 0) {
                    val child = renderChildNode(context, it, widget)
                    // renderNode only attaches the child and does not add it. A new child is
                    // inserted here, while a reused one that is already contained keeps its
                    // position.
                    if (child != null && widget != null && !widget.containsV2(child)) {
                        child.removeViewFromParent()
                        widget.addChild(child, index)
                    }
                }
            }
        }
        return currentWidget
    }

    /**
     * Nothing happens if either argument is null or the child is already present. Otherwise the
     * view leaves its old parent and is appended.
     */
    private fun addWidgetIfAbsent(widget: ContainerWidget?, child: IWidget?) {
        if (widget == null) return
        if (child == null) return
        if (!widget.containsV2(child)) {
            child.removeViewFromParent()
            widget.addChild(child)
        }
    }

    /**
     * Old VForNode and VIfNode children put their own children straight into the same parent, so
     * those widgets are removed as well. The list is cleared afterwards while the lock on it is
     * still held.
     */
    private fun removeOldChildWidgets(node: VNode, widget: ContainerWidget?) {
        synchronized(node.oldChildren) {
            if (node.oldChildren.isNotEmpty()) {
                node.oldChildren.forEach {
                    it.widget?.run { widget?.removeChild(this) }
                    if (it is VForNode || it is VIfNode) {
                        it.children.forEach {
                            it.widget?.run { widget?.removeChild(this) }
                        }
                    }
                }
            }
            node.clearOldChildren()
        }
    }

    /**
     * The node's bound widget is reused when present. A null result from the factory makes the
     * callers skip the node.
     */
    private fun obtainWidget(context: Context, node: VNode): IWidget? {
        val widget = node.widget ?: WidgetFactory.createWidget(context, node, cardContext, config)
        widget?.bindCardContext(cardContext)
        widget?.bindTemplate(node.template)
        return widget
    }

    private fun renderNode(context: Context, node: VNode, widget: ContainerWidget?): IWidget? {
        val currentWidget = obtainWidget(context, node) ?: return null
        node.bindWidget(currentWidget)
        currentWidget.bindTemplate(node.template)
        currentWidget.attachToParent(widget)
        // The hooks run around doRender in this order, after the widget is bound and attached.
        node.beforeRender()
        currentWidget.doRender(node.viewModel, node.template)
        node.afterRender()
        // Only container widgets render children. Each child is appended unless it is already
        // present.
        if (currentWidget is ContainerWidget) {
            node.children.forEach {
                addWidgetIfAbsent(currentWidget, renderChildNode(context, it, currentWidget))
            }
        }
        return currentWidget
    }

    private fun renderChildNode(context: Context, node: VNode, widget: ContainerWidget?): IWidget? {
        return if (node is VForNode || node is VIfNode) {
            createAndAttachWidget(context, node, widget)
        } else {
            renderNode(context, node, widget)
        }
    }

    /**
     * Returns this so that the bind calls can be chained.
     */
    override fun bindConfig(config: MagicConfig?): IRender {
        this.config = config
        return this
    }

    override fun bindCardContext(context: CardContext): IRender {
        this.cardContext = context
        return this
    }
}
