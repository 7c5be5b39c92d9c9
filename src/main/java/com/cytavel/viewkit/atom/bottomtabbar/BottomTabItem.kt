package com.cytavel.viewkit.atom.bottomtabbar

/**
 * One tab of the bottom tab bar that a home container binds to its tab (HLPHBottomHomeContainerProtocol).
 */
open class BottomTabItem
