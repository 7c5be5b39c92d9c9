/*
 * Serializable description of one request by URL, method, headers and body, each defaulting to
 * empty.
 */
package com.cytavel.bundlelibrary.phWeb.model

import java.io.Serializable

data class PreRequestList(var url: String = "",
                          var method: String = "",
                          var header: List<Header> = ArrayList(),
                          var body: String = ""): Serializable
