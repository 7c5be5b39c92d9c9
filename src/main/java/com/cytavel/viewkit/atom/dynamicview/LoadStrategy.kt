package com.cytavel.viewkit.atom.dynamicview

/**
 * How a HLPHDynamicViewContainer loads a state: RELOAD builds a new view, REFRESH hands the data to
 * the view already shown when it is of the same type.
 */
enum class LoadStrategy(val value: Int) {
    RELOAD(0),
    REFRESH(1)
}
