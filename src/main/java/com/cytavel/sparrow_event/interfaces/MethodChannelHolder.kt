/*
 * Lets a receiver attach or detach the method channel that calls go through.
 */
package com.cytavel.sparrow_event.interfaces

interface MethodChannelHolder {

    /**
     * 注册Channel代理
     */
    fun registerMethodChannel(methodChannel: MethodChannel)
    
    /**
     * 结束channel代理
     */
    fun clearMethodChannel()
}
