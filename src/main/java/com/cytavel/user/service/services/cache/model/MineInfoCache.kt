package com.cytavel.user.service.services.cache.model

/** The cached part of the user's own info: the nickname ("" when none is cached). */
data class MineInfoCache(val nickName: String)
