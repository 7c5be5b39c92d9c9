package com.cytavel.library.encrypt

import org.json.JSONObject

interface ISign {
    fun sign(string: String): String

    fun sign(jsonObj: JSONObject): String
}
