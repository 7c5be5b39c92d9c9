package com.cytavel.magiccube.v2.js

import com.cytavel.magiccube.v2.js.wrapper.WKJSObject

/**
 * A piece of work that the card's JS runtime runs on its thread once the card's main object is
 * loaded; a load or run failure goes to onError.
 */
interface IVoidFuncDescriptor {

    fun execute(main: WKJSObject)

    fun onError(error: Throwable)
}
