package com.cytavel.biztoolkit.environment

import android.content.pm.ApplicationInfo
import com.blankj.utilcode.util.Utils

/**
 * 模块公用项：hlph 组件的调试开关跟随应用是否为可调试包
 */
object HLPHComponent {

    fun applicationIsDebug(): Boolean =
        Utils.getApp().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

    fun isDebug(): Boolean = applicationIsDebug()
}
