package com.cytavel.platform.service.mainpage

import android.content.Context

/**
 * 打开首页的某个底部 tab 子页面
 */
interface IMainSubPageRouterService {

    /**
     * @param tabType MainBottomTabConfig 的 TAB_* 值
     * @param uri 打开子页面的完整链接
     */
    fun goSubPage(context: Context, tabType: String, uri: String?)
}
