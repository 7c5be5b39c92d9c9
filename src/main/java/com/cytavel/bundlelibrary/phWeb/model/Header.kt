/*
 * Serializable key and value pair for one request header.
 */
package com.cytavel.bundlelibrary.phWeb.model

import java.io.Serializable

data class Header(var key: String = "", var value: String = ""): Serializable
