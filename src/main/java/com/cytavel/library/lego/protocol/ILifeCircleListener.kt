/*
 * Callbacks for when a component is shown, hidden and destroyed.
 */
package com.cytavel.library.lego.protocol

interface ILifeCircleListener {

    fun onShow()

    fun onHide()

    fun onDestroy()

}
