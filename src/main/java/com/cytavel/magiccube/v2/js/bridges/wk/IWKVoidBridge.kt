/*
 * Native function reported by getName(), invoked with the main object and the call's arguments,
 * with create, show and hide hooks.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import com.cytavel.magiccube.v2.js.wrapper.IWKJSArray
import com.cytavel.magiccube.v2.js.wrapper.IWKJSObject

interface IWKVoidBridge {
    fun invoke(main: MainJsObject, jsObject: IWKJSObject?, array: IWKJSArray?)
    fun onCreate()
    fun onShow()
    fun onHide()
    fun getName(): String
}
