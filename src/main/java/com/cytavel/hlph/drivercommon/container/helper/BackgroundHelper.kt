package com.cytavel.hlph.drivercommon.container.helper

import android.content.Context
import android.graphics.Color
import android.view.View
import com.cytavel.viewkit.atom.container.model.HomeContainerTabConfig
import com.cytavel.viewkit.atom.navigationBarNew.ContainerNavigationBar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 功能：按当前子容器的配置给首页容器的状态栏区域换背景
 */
object BackgroundHelper {

    /**
     * The header (status bar and the title bar in it) takes [config]'s image or gradient; with no
     * config it is plain white. Applied on [scope], so it stops with the page.
     */
    fun updateBg(
        context: Context?,
        statusBar: View,
        titleBar: ContainerNavigationBar,
        config: HomeContainerTabConfig?,
        scope: CoroutineScope
    ) {
        if (context == null) {
            return
        }
        scope.launch {
            titleBar.setBackgroundColor(Color.TRANSPARENT)
            if (config == null) {
                statusBar.setBackgroundColor(Color.WHITE)
            } else {
                config.into(statusBar)
            }
        }
    }
}
