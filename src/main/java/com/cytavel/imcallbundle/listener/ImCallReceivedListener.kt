/*
 * Single callback for an incoming call, which receives caller info that may be null.
 */
package com.cytavel.imcallbundle.listener

import com.cytavel.imcallbundle.model.ImCallUserInfo

interface ImCallReceivedListener {
    /**
     * 收到电话
     */
    fun onCallReceived(imUserInfo: ImCallUserInfo?)
}
