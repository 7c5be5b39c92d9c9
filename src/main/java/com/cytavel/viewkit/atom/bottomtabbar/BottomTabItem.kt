package com.cytavel.viewkit.atom.bottomtabbar

/**
 * One tab of the bottom tab bar that a home container binds to its tab (HLPHBottomHomeContainerProtocol):
 * its title, its unread count and whether it shows a red dot.
 */
open class BottomTabItem(
    private val title: String = "",
    private val badgeCount: Int = 0,
    private val showDot: Boolean = false
) {
    fun getTitle(): String = title

    fun getBadgeCount(): Int = badgeCount

    fun isShowDot(): Boolean = showDot

    fun messageCount(): Int = badgeCount

    fun hasRedDot(): Boolean = showDot
}
