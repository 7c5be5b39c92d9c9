package com.cytavel.userbundle.business.unreadmessage.model.entity

import java.io.Serializable

data class FollowState(
    var followed: Boolean = false,
    var followPageUrl: String? = null
) : Serializable
