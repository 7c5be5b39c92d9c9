package com.cytavel.sdkInitComplete

/**
 * Told when the one-tap login SDKs have reported that they are ready.
 */
interface ISdkInitComplete {
    fun onComplete()
}
