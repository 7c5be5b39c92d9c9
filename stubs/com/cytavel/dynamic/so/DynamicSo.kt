/*
 * Stand-in for the dynamic package loader's entry (com.cytavel.dynamic, a private SDK that no
 * registry serves). The real loader downloads signed .so and asset packages from its package
 * server and installs them; that server can't be had here, so no package is ever installed: a load
 * reports failure and no package counts as loaded.
 */
package com.cytavel.dynamic.so

import com.cytavel.dynamic.statemachine.IStateListener

class DynamicSo private constructor() {

    /** Loads the named package and tells the listener whether it is ready. */
    fun f(name: String, listener: IStateListener) {
        listener.onLoadResult(c(name))
    }

    /** Whether the named package is installed and loaded: none is, with no package server. */
    fun c(name: String): Boolean = false

    companion object {
        private val instance = DynamicSo()

        @JvmStatic
        fun a(): DynamicSo = instance
    }
}
