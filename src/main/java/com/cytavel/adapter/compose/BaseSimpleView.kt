/*
 * Base that puts one view, created in onCreate, into a SIMPLE layout via a SimpleViewAdapter whose
 * view is shown after refreshComplete.
 */
package com.cytavel.adapter.compose

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.adapter.compose.widget.SimpleViewAdapter

abstract class BaseSimpleView : BaseView() {
    final override val adapter: RecyclerView.Adapter<*>
        get() = simpleAdapter as RecyclerView.Adapter<*>

    lateinit var mView: View

    override fun onCreate() {
        super.onCreate()
        mView = onViewCreate()
    }

    abstract fun onViewCreate():View

    override fun layout(): LayoutEntity {
        return LayoutEntity(LayoutType.SIMPLE)
    }

    private val simpleAdapterDelegate =lazy {
        SimpleViewAdapter {
            mView
        }.apply {
            // Becoming visible triggers refreshComplete, which sets showView true; going invisible
            // changes nothing.
            visibleInvoke={ visible ->
                if (visible) {
                    this@BaseSimpleView.refreshComplete()
                }
            }
            simpleViewName = this::class.java.simpleName
        }
    }
    val simpleAdapter: SimpleViewAdapter by simpleAdapterDelegate

    /**
     * super runs first, then the adapter is told to show the view; reading simpleAdapter here
     * creates it if needed.
     */
    override fun refreshComplete() {
        super.refreshComplete()
        simpleAdapter.showView = true
    }
}
