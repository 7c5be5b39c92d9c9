/*
 * Full-width popup that shows the order tabs as a four-column grid and highlights the tab whose
 * type equals tabType. The constructor first inflates the layout, sizes the window and builds the
 * adapter in initViews, then attaches click handlers in bindView. Tapping a tab, the cancel cross
 * or the cover view dismisses the window, and a tab tap also reports its position to the listener
 * given through setMenuListener.
 */
package com.cytavel.business.order.adapter.orderMenu

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.business.order.model.OrderTabInfo
import com.cytavel.hellobikeatlas.R

/**
 * 订单菜单
 */
class OrderPopupWindow(
    private val context: Context,
    private val recycleViewItems: List<OrderTabInfo>,
    private val popupWindowHeight: Int,
    private val tabType: Int
) : PopupWindow() {

    //填充布局
    private var contentView: View? = null

    // 菜单项
    private var menuItem: RecyclerView? = null

    // 取消按钮
    private var cancelBtn: ImageView? = null

    // 蒙层
    private var cover: TextView? = null

    // 监听
    private var foodMenuListener: OrderMenuI? = null

    // 菜单adapter
    private var menuRecycleAdapter: MenuRecycleAdapter? = null

    /**
     * The order matters: bindView only attaches handlers to menuRecycleAdapter, cancelBtn and
     * cover when they are non-null, and initViews assigns them first.
     */
    init {
        this.initViews()
        this.bindView()
    }

    private fun initViews() {
        contentView =
            LayoutInflater.from(context).inflate(R.layout.order_popwindow_menu, null)
        // 填充内容
        this.contentView?.let {
            this.setContentView(it)
        }
        // 弹窗外不可触摸
        this.isOutsideTouchable = false
        // 设置弹窗内容的大小
        this.height = popupWindowHeight
        // The height comes from the caller's popupWindowHeight, and the width matches the parent.
        this.width = ViewGroup.LayoutParams.MATCH_PARENT

        initMenuItem()
    }

    private fun initMenuItem() {
        // 网格显示子项
        val layoutManager = GridLayoutManager(context, 4, RecyclerView.VERTICAL, false)
        cover = contentView?.findViewById(R.id.cover)
        cancelBtn = contentView?.findViewById(R.id.crossCancel)
        menuItem = contentView?.findViewById(R.id.menuItem)
        menuItem?.layoutManager = layoutManager
        // SpacesItemDecoration gives every cell equal spacing on all sides.
        menuItem?.addItemDecoration(SpacesItemDecoration(4f))

        this.menuRecycleAdapter = MenuRecycleAdapter(R.layout.order_menu_item, recycleViewItems, tabType)
        menuItem?.adapter = menuRecycleAdapter
    }

    private fun bindView() {
        /**
         * 为弹出窗口实现监听类
         */
        menuRecycleAdapter?.let {
            // The window is dismissed before the callback runs. The listener is read at click
            // time, so one set later through setMenuListener is still used, and with no listener
            // set a tap only dismisses.
            it.setOnItemClickListener { _, _, position ->
                dismiss()
                foodMenuListener?.onMenuItemSelected(position)
            }
        }

        /**
         * 为弹出窗口取消实现监听类
         */
        cancelBtn?.apply {
            setOnClickListener {
                dismiss()
            }
        }

        /**
         * 为弹出窗口空白地方实现监听类
         */
        cover?.apply {
            // The cover stands in for the blank area around the menu, because isOutsideTouchable
            // is false.
            setOnClickListener {
                dismiss()
            }
        }
    }

    fun selectTab(pos: Int) {
        // pos is passed on as the adapter's tabType, so it is compared with each item's type and
        // not with its list index.
        menuRecycleAdapter?.setTabType(pos)
    }

    /**
     * 设置接口监听器
     *
     * @param listener 菜单监听器接口
     */
    fun setMenuListener(listener: OrderMenuI) {
        foodMenuListener = listener
    }

}
