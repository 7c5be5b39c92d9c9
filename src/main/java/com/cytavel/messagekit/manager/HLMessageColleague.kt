package com.cytavel.messagekit.manager

import android.content.Context
import android.view.View

/**
 * A business's own way of showing a pushed message. It is registered on the mediator under its
 * business id, built for the current page with init, handed the message JSON with initData, and
 * asks the mediator to show or dismiss its view.
 */
abstract class HLMessageColleague {

    val mediator: HLMessageConcreteMediator
        get() = HLMessageConcreteMediator.getInstance()

    abstract fun getView(): View?

    abstract fun init(context: Context?): HLMessageColleague

    abstract fun initData(data: String?): HLMessageColleague
}
