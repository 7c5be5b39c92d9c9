package com.cytavel.bundlelibrary.phWeb.prerequest

import org.json.JSONObject
import java.util.HashMap

/**
 * Holds pre-request responses keyed by (request url, request body).
 */
object PreRequestResponseHolder {

    /**
     * Entries are never removed here. The key is (request url, sent body text).
     */
    var responseMap: HashMap<Pair<String, String>, JSONObject> = HashMap<Pair<String, String>, JSONObject>()

    @Synchronized
    fun put2(key: Pair<String, String>, value: JSONObject) {
        responseMap[key] = value
    }
}
