/*
 * Mutable, Java-serializable record of the other party, self name, order, role and business type.
 */
package com.cytavel.hitch.business.im.transfer.model

import java.io.Serializable

/**
 * All parameters have defaults, so Kotlin also generates a no-argument constructor; bizType
 * defaults to 1.
 */
data class TransferData(
    var targetAvatarIndex: Int = 0,
    var targetName: String = "",
    var selfName: String = "",
    var orderGuid: String = "",
    var role: Int = 0,
    var bizType: Int = 1,
    var targetUserId: String = ""
) : Serializable
