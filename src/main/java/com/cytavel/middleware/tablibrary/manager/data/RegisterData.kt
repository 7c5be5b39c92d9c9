/*
 * Holds one tab's index, tag and its unselected and selected item data; the setters stamp each
 * item's selected flag, so callers never set it.
 */
package com.cytavel.middleware.tablibrary.manager.data

import com.cytavel.bundlelibrary.config.MainBottomTabConfig

class RegisterData {
    /**
     * 默认（未选中）状态的数据
     */
    var defaultItemData: RegisterItemData? = null
        set(value) {
            value?.selected = false
            field = value
        }

    /**
     * 下标
     */
    var index = 0

    /**
     * 选中状态的数据
     */
    var selectItemData: RegisterItemData? = null
        set(value) {
            value?.selected = true
            field = value
        }

    var tag: String? = null

    /** The data the tab shows once chosen, else its default data. */
    fun getItemData(): RegisterItemData? = selectItemData ?: defaultItemData

    fun isMomentTag(): Boolean {
        return tag == MainBottomTabConfig.TAG_MOMENT
    }

    fun isEventTag(): Boolean {
        return tag == MainBottomTabConfig.TAG_EVENT
    }

    /**
     * Applies the flag to both states that are present, so the icon matches whichever state is
     * shown.
     */
    fun setRegisterDataShowActivityIcon(show: Boolean) {
        if (selectItemData != null) {
            selectItemData!!.showActivityIcon = show
        }
        defaultItemData?.let {
            it.showActivityIcon = show
        }
    }
}
