/*
 * A no-argument action that flips the fragment's displayMode: 2 becomes 1, and any other value,
 * including 0, becomes 2.
 */
package com.cytavel.map.navigator.drive

/**
 * 在显示模式 1 和 2 之间切换
 */
internal class DisplayModeToggleAction(private val fragment: HLCarNaviFragment) : () -> Unit {
    override fun invoke() {
        val viewMode = fragment.displayMode == 2
        fragment.displayMode = if (viewMode) {
            1
        } else {
            2
        }
    }
}
