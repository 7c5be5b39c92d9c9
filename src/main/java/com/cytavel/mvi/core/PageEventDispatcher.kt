package com.cytavel.mvi.core

open class PageEventDispatcher<T : PageEvent> :
    MviDispatcher<T>() {
    /**
     * Passes every page event on to sendIntent unchanged.
     */
    public override fun dispatchIntent(intent: T) {
        sendIntent(intent)
    }
}
