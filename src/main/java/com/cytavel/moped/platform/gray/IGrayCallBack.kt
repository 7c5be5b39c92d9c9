/*
 * Declares the callback that receives a gray decision as a Boolean.
 */
package com.cytavel.moped.platform.gray

interface IGrayCallBack {

    fun onResult(gray: Boolean)
}
