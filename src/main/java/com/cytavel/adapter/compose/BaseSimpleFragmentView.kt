/*
 * Base that shows a single fragment, supplied by createFragment, through a SIMPLE layout.
 */
package com.cytavel.adapter.compose

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.adapter.compose.widget.fragment.SimpleFragmentAdapter

abstract class BaseSimpleFragmentView : BaseView() {

    /**
     * Built on the first read of adapter, so createFragment runs once and later reads return the
     * same adapter.
     */
    private val adapterDelegate = lazy {
        SimpleFragmentAdapter(
            requireAppcompatActivity(),
            createFragment()
        )
    }

    /**
     * 创建fragment
     */
    abstract fun createFragment():Fragment

    final override val adapter: RecyclerView.Adapter<*>
        get() = adapterDelegate.value as RecyclerView.Adapter<*>

    override fun layout(): LayoutEntity {
        return LayoutEntity(LayoutType.SIMPLE)
    }
}
