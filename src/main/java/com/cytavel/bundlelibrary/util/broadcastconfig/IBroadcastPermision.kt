package com.cytavel.bundlelibrary.util.broadcastconfig

/**
 * The permissions that guard the app's own broadcasts; the app hands them in at start
 * (MiddleBundleLibrary.setBroadcastPermision).
 */
interface IBroadcastPermision {

    /** The permission a sender must hold for the app's receivers to get its broadcast. */
    fun getReceiverPermission(): String

    /** The permission a receiver must hold to get the app's broadcasts. */
    fun getBroadcastPermission(): String
}
