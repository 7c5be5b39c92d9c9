package com.cytavel.viewkit.atom.dynamicview

/**
 * What a HLPHDynamicViewContainer does when its view fails: NONE leaves it as it is, HIDE hides it.
 */
enum class ErrorStrategy(val value: Int) {
    NONE(0),
    HIDE(1)
}
