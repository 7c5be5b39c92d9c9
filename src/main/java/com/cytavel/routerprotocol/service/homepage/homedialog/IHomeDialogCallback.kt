package com.cytavel.routerprotocol.service.homepage.homedialog

/**
 * What a home dialog handler reports back to the chain that handed it its data.
 */
interface IHomeDialogCallback {
    fun isPageVisible(): Boolean

    fun onShow()

    /** Nothing was shown; the chain moves to the next dialog. */
    fun onSkip(reason: String?)

    fun finish(reason: String? = null) = onSkip(reason)

    fun onDismiss()

    fun onClickedDismiss() = onDismiss()

    /** The user left for another page from the dialog; the chain ends. */
    fun onDisappear()
}
