/*
 * Base that shows one view, built in onCreate, through a SimpleViewAdapter; the adapter reveals
 * the view once refresh completes, and becoming visible counts as completion.
 */
package com.cytavel.adapter.compose

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.adapter.compose.widget.SimpleViewAdapter

abstract class BaseSimpleLazyView  : BaseView() {
    final override val adapter: RecyclerView.Adapter<*>
        get() = simpleAdapter as RecyclerView.Adapter<*>

    lateinit var mView: View

    open fun initView(view: View) {
    }

    override fun onCreate() {
        super.onCreate()
        mView = onViewCreate()
    }

    abstract fun onViewCreate():View

    override fun layout(): LayoutEntity {
        return LayoutEntity(LayoutType.SIMPLE)
    }

    private val simpleAdapterDelegate =lazy {
        // The supplier reads mView only when invoked, so the adapter may be created early, but the
        // view must not be requested before onCreate has set mView.
        SimpleViewAdapter {
            mView
        }.apply {
            visibleInvoke={ visible ->
                if (visible) {
                    this@BaseSimpleLazyView.refreshComplete()
                }
            }
            simpleViewName = this::class.java.simpleName
        }
    }
    val simpleAdapter: SimpleViewAdapter by simpleAdapterDelegate

    override fun refreshComplete() {
        super.refreshComplete()
        simpleAdapter.showView = true
    }
}
