/*
 * Notifies when a call starts and when it ends, passing user info that may be null.
 */
package com.cytavel.imcallbundle.listener

import com.cytavel.imcallbundle.model.ImCallUserInfo

interface ImCallListener {
    /**
     * 拨打电话
     */
    fun onCallStarted(imUserInfo: ImCallUserInfo?)

    /**
     * 电话挂断
     */
    fun onCallEnded(imUserInfo: ImCallUserInfo?)
}
