/*
 * Single-item RecyclerView adapter that shows either one view built on demand or nothing. Setting
 * showView to true builds the view through the viewInvoke factory and stores it in mView. The item
 * count then switches between one and zero, the adapter refreshes and visibleInvoke is told the
 * new state. onCreateViewHolder reads mView, so showView must be set to true before any holder is
 * created.
 */
package com.cytavel.adapter.compose.widget

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class SimpleViewAdapter(
    viewInvoke: () -> View
) : RecyclerView.Adapter<SimpleViewHolder>() {

    private lateinit var mView: View

    var simpleViewName: String? = null

    var visibleInvoke: ((Boolean) -> Unit)? = null

    var showView = false
        set(value) {
            // Setting the same value again does nothing, so the factory runs only on a
            // false-to-true change.
            if (field != value) {
                field = value
                if (value) {
                    mView = invokeView.getView()
                }
                notifyDataSetChanged()
                invokeView.onVisibleChange(showView)
            }
        }

    private val invokeView: ViewCallBack = object : ViewCallBack {

        override fun getView(): View {
            return viewInvoke.invoke()
        }

        override fun onVisibleChange(visible: Boolean) {
            visibleInvoke?.invoke(visible)
        }

    }

    override fun onBindViewHolder(simpleViewHolder: SimpleViewHolder, position: Int) {
        // nothing
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): SimpleViewHolder {
        return SimpleViewHolder(mView)
    }

    override fun getItemCount(): Int {
        return if (showView) {
            1
        } else {
            0
        }
    }

    interface ViewCallBack {
        fun getView(): View
        fun onVisibleChange(visible: Boolean)
    }

    override fun toString(): String = "${super.toString()} $simpleViewName"

}
