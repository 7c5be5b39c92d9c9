package com.cytavel.advertbundle.utils

/** Told by AppQuitCallbackHelper when the app's home activity is destroyed, that is, when the app is quit. */
interface AppQuitListener {
    fun onAppQuit()
}
