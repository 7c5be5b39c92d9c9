/*
 * Parses state-update arguments from JSON into an object with an optional request-end payload and
 * a dataset-changed flag, which defaults to true.
 */
package com.cytavel.magiccube.v2.js.bridges.model

import org.json.JSONObject

class SetStateFuncArgs {
    var onNativeRequestEnd: OnNativeRequestEndArgs? = null
    var datasetChanged: Boolean = true

    companion object {
        fun fromJSONObject(jsonObject: JSONObject): SetStateFuncArgs {
            return fromJson(jsonObject.toString())
        }

        /**
         * Any parse error is printed and swallowed, and a fresh instance is returned with
         * datasetChanged true, so a bad payload still counts as changed.
         */
        fun fromJson(json: String): SetStateFuncArgs {
            try {
                return com.alibaba.fastjson.JSONObject.parseObject(json, SetStateFuncArgs::class.java)
            } catch (e: Throwable) {
                e.printStackTrace()
                return SetStateFuncArgs()
                        .apply {
                            this.datasetChanged = true
                        }
            }
        }
    }
}
