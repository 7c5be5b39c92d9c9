/*
 * Contract that the float window manager queries to decide whether a window should be added.
 */
package com.cytavel.eco_middle_business.business.driver.manager.floatwindow

import android.content.Context

/**
 * 管理器去调用是否需要添加窗口
 *
 */
interface IDriverWindowControl {
    fun canShowWindow(context: Context): Boolean
}
