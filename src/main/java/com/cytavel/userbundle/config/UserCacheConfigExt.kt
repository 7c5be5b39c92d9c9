package com.cytavel.userbundle.config

/** The message center list's cache key and SP tag; a business source's list has its own. */
fun getMessageListCacheKey(businessSource: String?): String =
    "message_list_cache" + if (businessSource.isNullOrEmpty()) "" else "_$businessSource"

fun getMessageListCacheTag(businessSource: String?): String =
    "message_list_cache_tag" + if (businessSource.isNullOrEmpty()) "" else "_$businessSource"

/** The activity tab's cache key; a business source's list has its own. */
fun defaultCacheKey(): String = "user_push_msg_cache"

fun cacheKeyOf(businessSource: String): String = defaultCacheKey() + "_$businessSource"
