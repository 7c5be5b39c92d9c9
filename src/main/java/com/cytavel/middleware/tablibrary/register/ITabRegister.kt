package com.cytavel.middleware.tablibrary.register

import android.content.Context
import com.cytavel.middleware.tablibrary.manager.data.RegisterData
import com.cytavel.middleware.tablibrary.manager.data.RegisterItemData

/**
 * One bottom tab held by RegisterManager: its data and the callback that switches its page.
 */
interface ITabRegister {
    val registerData: RegisterData

    /** The tab's registered data, read by the tab click tracking. */
    fun getTabConfig(): RegisterData

    fun setRegisterCallback(callback: ITabRegisterCallback?)

    /** Chooses this tab; with no callback the registered select data is drawn. */
    fun selectTab(context: Context, containerId: Int): RegisterItemData?

    /** Leaves this tab; with no callback the registered default data is drawn. */
    fun unselectTab(context: Context, containerId: Int): RegisterItemData?
}
