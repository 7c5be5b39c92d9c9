/*
 * Renders a list container as a RecyclerView whose rows come from one adapter kept for the
 * widget's lifetime. Each render checks the model and template kinds, creates the linear layout
 * manager once, attaches the adapter under version-dependent rules, and registers window callbacks
 * that forward to the adapter. It then feeds the adapter its type map, card context, whole data
 * and style list. The layout manager and adapter persist across renders, so later calls reuse
 * them.
 */
package com.cytavel.magiccube.parser.widget

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.v2.template.ListViewTemplate
import com.cytavel.magiccube.v2.template.Template
import com.cytavel.magiccube.widget.BorderRecyclerView
import com.cytavel.magiccube.widget.IOnWidgetAttachToWindowChanged
import com.cytavel.magiccube.widget.IWidgetAttachToWindow

class ListViewWidget(context: Context) : ContainerWidget(context) {
    private val adapter = RecyclerViewAdapter()

    private var layoutManager: LinearLayoutManager? = null

    override fun initView(): ViewGroup = BorderRecyclerView(context)

    override fun render(baseViewModel: BaseViewModel, template: Template) {
        super.render(baseViewModel, template)
        if (baseViewModel !is LayoutViewModel || template !is ListViewTemplate || !template.isValid()) {
            return
        }
        val orientation = baseViewModel.orientation
        // Orientation is read only when no manager exists yet: "column" gives vertical, any other
        // value including null gives horizontal, and later renders keep the first choice.
        val layoutManager = layoutManager
            ?: if (orientation == "column") WKLinearLayoutManager(context, RecyclerView.VERTICAL, false)
            else WKLinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        this.layoutManager = layoutManager
        val rv = view as RecyclerView
        rv.layoutManager = layoutManager
        rv.itemAnimator = null
        val oldAdapter = rv.adapter
        if (baseViewModel.version == "1") {
            // The adapter is only re-attached for the first card when it is already set
            if (oldAdapter == null || oldAdapter !is RecyclerViewAdapter || oldAdapter != adapter) {
                rv.adapter = adapter
            } else if (template.cardContext?.sequence == 0) {
                rv.adapter = adapter
            }
        } else {
            if (rv.adapter != adapter) {
                rv.adapter = adapter
            }
        }

        // The callback is registered again on every render and forwards attach and detach, with
        // the captured layout manager, to the adapter; visibility changes are ignored.
        if (rv is IWidgetAttachToWindow) {
            val layoutManagerTemp = layoutManager
            (rv as IWidgetAttachToWindow).setWidgetAttachToWindowChanged(
                object : IOnWidgetAttachToWindowChanged {

                    override fun onAttachedToWindow() {
                        adapter.onRecyclerViewAttachedToWindow(rv, layoutManagerTemp)
                    }

                    override fun onDetachedFromWindow() {
                        adapter.onRecyclerViewDetachedFromWindow(rv, layoutManagerTemp)
                    }

                    override fun onVisibilityChanged(isVisibility: Boolean) {

                    }

                })
        }
        adapter.bindItemTypeVMMap(template.collectActiveStyle())
        adapter.bindCardContext(template.cardContext)
        adapter.bindWholeData(template.wholeData)
        // The three bindings above are made before resetDataList passes the style list, so the
        // adapter already holds them when it takes the new rows.
        adapter.resetDataList(template.collectStyle())
        // Runs after the data reset; a scrollTop of null or false leaves the scroll position as it
        // is.
        if (baseViewModel.scrollTop == true) {
            this.layoutManager?.scrollToPositionWithOffset(0, 0)
        }
    }
}
