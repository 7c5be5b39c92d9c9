/*
 * Countdown result callback. The open wrapper's empty body lets subclasses override only what they
 * need.
 */
package com.cytavel.magiccube.v2.click

/**
 * 倒计时营销的结果回调
 */
interface IOnCubeCountDownListener {

    fun onCountDownResult(adapter: ICountDownResultAdapter)

    open class OnCubeCountDownListenerWrapper : IOnCubeCountDownListener {
        override fun onCountDownResult(adapter: ICountDownResultAdapter) {

        }
    }
}
