package com.rentatix.sinan.engine

import android.view.View

/** A view built from a template; show and hide are up to each template. */
interface TemplateView {
    fun getView(): View

    fun show()

    fun hide()

    /** Templates that raise no events keep no listener. */
    fun setOnTemplateEventListener(listener: OnTemplateEventListener?) {}
}
