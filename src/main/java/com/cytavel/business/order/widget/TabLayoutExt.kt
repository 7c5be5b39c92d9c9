/*
 * Fills a TabLayout from OrderTabInfo entries. Each tab stores its entry as the tab tag so
 * getItemData can read it back with its type.
 */
package com.cytavel.business.order.widget

import com.google.android.material.tabs.TabLayout
import com.cytavel.business.order.model.OrderTabInfo
import com.cytavel.hellobikeatlas.R

/** 获取 ItemData
 * @receiver Tab
 * @return T
 */
inline fun <reified T> TabLayout.Tab.getItemData(): T? {
    // The reified type check returns null when the tag is missing or of another type.
    tag?.takeIf { it is T }?.let {
        return it as T
    }
    return null
}

fun TabLayout.setCustomTabList(list: List<OrderTabInfo>, tvLayoutRes: Int = R.layout.order_tab_custom_item){
    list.forEach {
        val tab = newTab()
        // A custom view gives the tab the bold-when-selected name.
        val tabItemView = CustomTabView(context, tvLayoutRes)
        tabItemView.setText(it.name)
        addTab(tab.setCustomView(tabItemView).setTag(it))
    }
}

fun TabLayout.setTabList(list: List<OrderTabInfo>){
    list.forEach {
        addTab(newTab().setText(it.name).setTag(it))
    }
}
