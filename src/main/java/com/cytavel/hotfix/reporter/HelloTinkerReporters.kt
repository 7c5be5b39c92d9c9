/*
 * Builds the load reporter, patch reporter and patch listener for one ApplicationLike, each bound
 * to its application; the methods are open so a subclass can supply other instances.
 */
package com.cytavel.hotfix.reporter

import com.tencent.tinker.entry.ApplicationLike

/**
 * 热更新服务中的 Reporter
 */
open class HelloTinkerReporters(private val appLike: ApplicationLike) {

    open fun createLoadReporter(): HelloLoadReporter = HelloLoadReporter(appLike.application)

    open fun createPatchReporter(): HelloPatchReporter = HelloPatchReporter(appLike.application)

    open fun createPatchListener(): HelloPatchListener = HelloPatchListener(appLike.application)
}
