/*
 * Holds an optional page id and an optional map of string business info.
 */
package com.cytavel.bundlelibrary.share.base.model.entity

import java.util.HashMap

data class ShareUBTInfo(
    var businessInfo: HashMap<String, String>? = null,
    var pageid: String? = ""
)
