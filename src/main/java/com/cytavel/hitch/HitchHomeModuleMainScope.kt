/*
 * Function object whose every invoke creates a new MainScope, usable as a lazy initializer.
 */
package com.cytavel.hitch

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

/**
 * mMainScope 的懒加载初始化
 */
internal object HitchHomeModuleMainScope : () -> CoroutineScope {
    override fun invoke(): CoroutineScope = MainScope()
}
