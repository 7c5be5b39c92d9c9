package com.cytavel.mvi.core

open class PageEventDispatcher<T : PageEvent> :
    MviDispatcher<T>() {
    /**
     * Passes every page event on to sendIntent unchanged.
     */
    public override fun dispatchIntent(intent: T) {
        sendIntent(intent)
    }

    /** Events handed to dispatch reach the observers the same way. */
    override fun onDispatch(newTag: T) {
        sendIntent(newTag)
    }
}
