/*
 * Stand-in for the dynamic package loader's state listener (com.cytavel.dynamic, a private SDK that
 * no registry serves): told once whether a package was loaded.
 */
package com.cytavel.dynamic.statemachine

interface IStateListener {
    /** success: the package is installed and loaded. */
    fun onLoadResult(success: Boolean): Boolean
}
