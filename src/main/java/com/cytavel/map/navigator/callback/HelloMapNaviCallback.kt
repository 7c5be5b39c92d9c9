/*
 * Declares four parameterless callbacks reporting when navigation starts, stops, arrives or fails;
 * none carries any data.
 */
package com.cytavel.map.navigator.callback

interface HelloMapNaviCallback {

    fun onNaviStart()

    fun onNaviStop()

    fun onNaviArrived()

    fun onNaviError()
}
