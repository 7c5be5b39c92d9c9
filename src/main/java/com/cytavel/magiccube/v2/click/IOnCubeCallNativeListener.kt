/*
 * Receives native calls as parameter maps. The open wrapper adds onCallNativePro, which also gets
 * a JSNotifier for replying.
 */
package com.cytavel.magiccube.v2.click

fun interface IOnCubeCallNativeListener {

    fun onCallNative(params: Map<String, Any>)

    /**
     * 需要手动进行code回调、但是可以进行事件下发
     */
    open class IOnCubeCallNativeListenerWrapper : IOnCubeCallNativeListener {
        override fun onCallNative(params: Map<String, Any>) {

        }

        open fun onCallNativePro(params: Map<String, Any>, notifier: JSNotifier) {

        }
    }
}
