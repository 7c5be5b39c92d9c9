/*
 * Callback for a failed location, with an error code and a nullable message.
 */
package com.cytavel.map.location.amap.inter

interface HLAmapOnLocationFailListener {
    fun onLocationFail(errorCode:Int, msg:String?)
}
