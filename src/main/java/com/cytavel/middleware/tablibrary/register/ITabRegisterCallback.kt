package com.cytavel.middleware.tablibrary.register

import android.content.Context
import com.cytavel.middleware.tablibrary.manager.data.RegisterItemData

/**
 * Supplies a tab's look when it is left (default data) or chosen (select data). containerId is
 * the view that hosts the tab's page. Select data of null keeps the current tab.
 */
interface ITabRegisterCallback {
    fun getDefaultItemData(context: Context, containerId: Int): RegisterItemData

    fun getSelectItemData(context: Context, containerId: Int): RegisterItemData?
}
