package com.cytavel.magiccube.v2.click

/**
 * Told when a card's JS engine is ready, with the handler through which the host calls the card's
 * JS methods.
 */
interface IOnCubeJSEngineListener {

    fun onJSEngineLoaded(handler: IOnCubeJSEngineHandler) {
    }
}
