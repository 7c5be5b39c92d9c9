package com.cytavel.magiccube.model.contractmodel

/**
 * One element of a DSL card: its kind ([type]), flex layout, style, pressed style, actions and
 * the m-for / m-if directives that repeat or hide it.
 */
open class BaseViewModel {
    var id: String? = null
    var type: String? = null
    var version: String? = null
    var orientation: String? = null
    var scrollTop: Boolean? = null
    var mFor: String? = null
    var mIf: String? = null
    var shadowColor: String? = null
    var shadowOffsetX: String? = null
    var shadowOffsetY: String? = null
    var shadowBlurRadius: String? = null
    var layout: LayoutViewModel? = null
    var style: StyleViewModel? = null
    var activeStyle: ActiveStyleViewModel? = null
    var action: ActionViewModel? = null

    fun hasFor(): Boolean = !mFor.isNullOrBlank()

    fun hasIf(): Boolean = !mIf.isNullOrBlank()
}
