/*
 * Holds the appkey, method, business identifier and nullable version checked against blacklist
 * entries.
 */
package com.cytavel.map.model.blacklist

data class BlackListQueryItem(
    /**
     * 产品标识eg：bike
     */
    var appkey: String = "",
    var method: String = "",
    var businessIdentifier: String = "",
    /**
     * 版本字符串，可为空
     */
    var version: String? = "",
)
