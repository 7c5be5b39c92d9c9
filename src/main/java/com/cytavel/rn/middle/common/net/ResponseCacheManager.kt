package com.cytavel.rn.middle.common.net

/**
 * This is the log tag; it is private, so it is visible only in this file.
 */
private const val TAG = "ResponseCacheManager"
