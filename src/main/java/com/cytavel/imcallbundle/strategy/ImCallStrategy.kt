/*
 * Defines the call backend contract: setup and release, listeners for call events and incoming
 * invitations, placing, accepting and hanging up calls, forwarding permission results, and
 * toggling the speakerphone and local microphone.
 */
package com.cytavel.imcallbundle.strategy

import com.cytavel.imcallbundle.listener.ImCallListener
import com.cytavel.imcallbundle.listener.ImCallReceivedListener
import com.cytavel.imcallbundle.model.ImCallUserInfo

interface ImCallStrategy {
    fun init()
    fun addCallListener(callback: ImCallListener?)
    fun removeCallListener(callback: ImCallListener?)
    fun release()
    fun setReceivedCallListener(listener: ImCallReceivedListener?)
    fun registerReceivedCallListener()
    fun startCall(callInfo: ImCallUserInfo)
    fun acceptCall()
    fun onPermissionResult(granted: Boolean)
    fun hangUpCall()
    fun setSpeakerphoneEnabled(enable: Boolean)
    fun isSpeakerphoneEnabled(): Boolean
    fun setLocalAudioEnabled(enable: Boolean)
    fun isLocalAudioEnabled(): Boolean

}
