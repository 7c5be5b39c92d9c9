/*
 * Helpers for mini-app pages: title bar buttons set from launch parameters, an environment check,
 * URL host matching and two tests of where a page sits in its app. Each helper reads the page's
 * app, context or start params directly and keeps no state of its own.
 */
package com.cytavel.bifrost.utils

import android.text.TextUtils
import com.alibaba.ariver.app.api.Page
import com.alibaba.ariver.kernel.common.utils.BundleUtils
import com.alibaba.ariver.resource.api.snapshot.RVSnapshotUtils
import com.alibaba.fastjson.JSONObject
import com.cytavel.gateway.EnvironmentManger
import com.mpaas.mriver.integration.view.titlebar.NebulaTitleBar
import java.net.URI

/**
 *@description mPaaS Tiny 工具类
 */
object BifrostTinyAppUtils {

    /**
     * 根据 permission 参数设置标题栏按钮
     */
    @JvmStatic
    fun checkTitleView(page: Page) {
        val permission: String? =
            BundleUtils.getString(page.startParams, "permission")
        // A missing or empty permission parameter leaves the title bar untouched.
        if (permission == null || TextUtils.isEmpty(permission)) {
            return
        }
        val permissionObj = JSONObject.parseObject(permission)
        // Only the exact strings "true" and "false" change a button, so an absent key or any other
        // value leaves that button as it was.
        val customShowBack = permissionObj["customShowBack"]
        val customShowNavOption = permissionObj["customShowNavOption"]
        val customShowHome = permissionObj["customShowHome"]
        val nebulaTitleBar = if (page.pageContext?.titleBar != null) {
            page.pageContext?.titleBar as NebulaTitleBar
        } else null
        val titleView = nebulaTitleBar?.titleView

        // 默认值
        if (!page.app.isTinyApp && titleView != null) titleView.showBackButton(true)

        // 设置 返回 button
        if ("false" == customShowBack) {
            titleView?.showBackButton(false)
        } else if ("true" == customShowBack) {
            titleView?.showBackButton(true)
        }

        // 设置 弹窗 button
        if ("false" == customShowNavOption) {
            titleView?.showOptionMenu(false)
        } else if ("true" == customShowNavOption) {
            titleView?.showOptionMenu(true)
        }

        // 设置 返回首页 button
        if ("false" == customShowHome) {
            titleView?.showHomeButton(false)
        } else if ("true" == customShowHome) {
            titleView?.showHomeButton(true)
        }
    }

    @JvmStatic
    fun isRelease(): Boolean {
        // True only when the gateway environment is exactly "pro".
        return EnvironmentManger.getInstance().getEnvironment() == "pro"
    }

    /**
     * url 的 host 是否包含 targetUrl
     */
    fun containTargetUrl(url: String, targetUrl: String): Boolean {

        if (url.isEmpty() || targetUrl.isEmpty()) return false
        return try {
            val fullUrl = URI.create(url)
            fullUrl.host.contains(targetUrl)
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 判断是否页面栈的顶层页面
     */
    fun isFirstPage(page: Page?): Boolean {
        if (page == null) return false
        // 只有一个存活页面
        if (page.app.alivePageCount == 1) return true
        if (page.app.appContext == null) return false
        // 如果是 TabBar 页面，默认为栈顶
        if (page.app.appContext?.tabBar?.isTabPage(page) == true) return true
        // More than one live page and not a tab page means the page is not treated as the top.
        return false
    }

    fun isHomePage(page: Page): Boolean {
        var isTabPage = false
        if (page.app.appContext != null) {
            isTabPage = page.app.appContext.tabBar?.isTabPage(page) == true
        }

        // A page counts as home if the snapshot utility treats its URI as the app's home page, or
        // if an app context exists and the page is a tab page.
        return RVSnapshotUtils.isHomePage(page.app, page.pageURI) || isTabPage
    }
}
