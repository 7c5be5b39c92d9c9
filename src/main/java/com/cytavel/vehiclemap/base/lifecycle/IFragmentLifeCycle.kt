/*
 * Mirrors a fragment's lifecycle callbacks; onStart and onLowMemory default to no-ops, so
 * implementers may skip them.
 */
package com.cytavel.vehiclemap.base.lifecycle

import android.os.Bundle

interface IFragmentLifeCycle {

    fun onCreate(savedInstanceState: Bundle?)

    fun onSaveInstanceState(outState: Bundle)

    fun onStart() {}

    fun onResume()

    fun onPause()

    fun onLowMemory() {}

    fun onDestroy()
}
