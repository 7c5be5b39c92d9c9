package com.cytavel.sdkInitComplete

/**
 * Told once the one-tap login SDKs have reported ready (SdkinitCompleteImp).
 */
interface ISdkInitComplete {
    fun onComplete()
}
