package com.cytavel.magiccube.widget

/** A widget's view that tells when it is attached to or detached from its window, or shown or hidden. */
interface IWidgetAttachToWindow {
    fun setWidgetAttachToWindowChanged(listener: IOnWidgetAttachToWindowChanged?)
}
