package com.cytavel.hitch.event

/**
 * An empty string means no blacklisted user id was given.
 */
class BlackEvent(
    var blackUserNewId: String = "" // 黑名单用户的 userNewId
)
