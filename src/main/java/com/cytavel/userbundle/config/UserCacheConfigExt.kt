package com.cytavel.userbundle.config

/** The message center list's cache key and SP tag; a business source's list has its own. */
fun getMessageListCacheKey(businessSource: String?): String =
    "message_list_cache" + if (businessSource.isNullOrEmpty()) "" else "_$businessSource"

fun getMessageListCacheTag(businessSource: String?): String =
    "message_list_cache_tag" + if (businessSource.isNullOrEmpty()) "" else "_$businessSource"
