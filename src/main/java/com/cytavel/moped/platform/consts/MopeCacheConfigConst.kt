package com.cytavel.moped.platform.consts

/**
 * Declares no members, so it holds no cache settings yet.
 */
object MopeCacheConfigConst
