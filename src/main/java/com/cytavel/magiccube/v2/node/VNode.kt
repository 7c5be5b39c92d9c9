package com.cytavel.magiccube.v2.node

import android.graphics.Bitmap
import android.graphics.Canvas
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.parser.widget.IWidget
import com.cytavel.magiccube.v2.CardContext
import com.cytavel.magiccube.v2.data.Data
import com.cytavel.magiccube.v2.template.Template

/**
 * One element of a card's virtual tree: its view model, the template that holds its bound values,
 * the data it was bound with, its child nodes and, once rendered, its widget.
 */
open class VNode(
    val viewModel: BaseViewModel,
    val template: Template,
    var dataSource: Data?
) {
    val children: MutableList<VNode> = ArrayList()

    /** Children replaced by the last data binding, whose widgets the next render removes. */
    val oldChildren: MutableList<VNode> = ArrayList()

    var widget: IWidget? = null
        private set

    var isRoot = false

    var nodeContext: CardContext? = null

    var isAttached = false
        private set

    var isVisible = false
        private set

    fun bindWidget(widget: IWidget) {
        this.widget = widget
    }

    fun clearOldChildren() {
        oldChildren.clear()
    }

    /** A snapshot of the rendered view; null before it is rendered or while it has no size. */
    fun toBitmap(): Bitmap? {
        val view = widget?.view ?: return null
        if (view.width <= 0 || view.height <= 0) return null
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    /** The node whose DSL id is [nodeId], this one or one below it. */
    fun findNode(nodeId: String?): VNode? {
        if (nodeId.isNullOrBlank()) return null
        if (viewModel.id == nodeId) return this
        for (child in children) {
            child.findNode(nodeId)?.let { return it }
        }
        return null
    }

    /** The template's values are collected again before the widget reads them. */
    open fun beforeRender() {
        if (!template.isPrepared()) {
            template.prepare()
            template.setPrepared(true)
        }
    }

    open fun afterRender() {
    }

    fun onAttachedToWindow() {
        isAttached = true
        children.forEach { it.onAttachedToWindow() }
    }

    fun onDetachedFromWindow() {
        isAttached = false
        children.forEach { it.onDetachedFromWindow() }
    }

    fun onVisibilityChanged(visible: Boolean) {
        isVisible = visible
        children.forEach { it.onVisibilityChanged(visible) }
    }

    /** Drops the node's widgets from their parents, children first. */
    fun destroy() {
        children.forEach { it.destroy() }
        oldChildren.forEach { it.destroy() }
        widget?.removeViewFromParent()
        widget = null
    }
}

/** An "m-for" element: one child node per item of its list, rendered in its place. */
class VForNode(viewModel: BaseViewModel, template: Template, dataSource: Data?) :
    VNode(viewModel, template, dataSource)

/** An "m-if" element: the element as its only child while the condition holds, else none. */
class VIfNode(viewModel: BaseViewModel, template: Template, dataSource: Data?) :
    VNode(viewModel, template, dataSource)
