/*
 * Wraps a vertical RecyclerView backed by a MenuAdapter and reports item taps to an optional
 * listener as a bare position. Callers supply the rows through setDataList and receive clicks
 * through listener.
 */
package com.cytavel.platform.balance.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hellobikeatlas.R
import com.cytavel.platform.balance.adapter.MenuAdapter

class MenuListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    private var adapter: MenuAdapter? = null
    var listener: ItemClickListener? = null

    init {
        View.inflate(context, R.layout.pb_view_menu_list, this)
        findViewById<RecyclerView>(R.id.menu_rv).layoutManager = LinearLayoutManager(context)
        adapter = MenuAdapter()
        findViewById<RecyclerView>(R.id.menu_rv).adapter = adapter

        // The adapter's own click callback is reduced to the position. With no listener set, taps
        // are dropped.
        adapter?.setOnItemClickListener { adapter, view, position ->
            listener?.onItemClick(position)
        }
    }

    fun setDataList(list: List<MenuAdapter.MenuItemEntity>) {
        // Replaces the whole list rather than appending to it.
        adapter?.setNewData(list)
    }

    interface ItemClickListener {
        fun onItemClick(index: Int)
    }
}
