/*
 * Click callback taking a URL. The open wrapper returns false, so it treats every click as
 * unhandled.
 */
package com.cytavel.magiccube.v2.click

/**
 * 营销点击回调，返回true表示点击已处理
 */
interface IOnCubeClickListener {
    fun onCubeClick(url: String): Boolean

    open class OnCubeClickListenerWrapper : IOnCubeClickListener {
        override fun onCubeClick(url: String): Boolean {
            return false
        }
    }
}
