package com.cytavel.library.lego

import com.cytavel.library.lego.engine.Initializer

/**
 * The one [Initializer] that the app registers at start-up (initLegoConfig) and that the Lego engine
 * asks for cards, config switches, common params, logging and tracking.
 */
private var registered: Initializer? = null

fun setLegoInitializer(initializer: Initializer?) {
    registered = initializer
}

fun getInitializer(): Initializer? = registered
