/*
 * Sub-card contract that joins the layout-binding and module roles and adds a change listener and
 * attach and detach calls.
 */
package com.cytavel.library.lego.protocol

import com.cytavel.library.lego.core.ILayoutBinder

interface ISubCard : ILayoutBinder, IModule {

    var changeListener: ISubCardChangeListener

    fun attach()

    fun detach()

}
