/*
 * Mutable options for launching a web page through HitchWebStarter; each field keeps its default
 * until a caller sets it before the launch.
 */
package com.cytavel.hitchplatform.web

import android.content.Context
import android.content.Intent
import com.cytavel.hellobikeatlas.R

/**
 * WebView相关的配置
 */
class HitchWebConfig(context: Context) {
    var context: Context = context

    var title: String = ""      // 标题

    /**
     * 子标题，默认空"",phApp需要传入
     */
    var subtitle: String = ""

    var showTitleBar: Boolean = true    // 显示标题栏

    var showLoading: Boolean = true     // 显示载入Loading

    /**
     * An R.color resource id, not an ARGB value.
     */
    var statusBarColor: Int = R.color.hitch_color_757575    // 状态栏颜色

    var statusBarDarkFont: Boolean = false  // 状态栏字体是黑色

    companion object {

        private const val intentFlags = (Intent.FLAG_ACTIVITY_SINGLE_TOP
                or Intent.FLAG_ACTIVITY_CLEAR_TOP)
    }
}
