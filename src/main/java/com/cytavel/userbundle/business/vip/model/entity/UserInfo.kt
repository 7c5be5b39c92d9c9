package com.cytavel.userbundle.business.vip.model.entity

/** The signed-in user's name and avatar as the member centre header shows them. */
data class UserInfo(var nickName: String? = null, var avatar: String? = null)
