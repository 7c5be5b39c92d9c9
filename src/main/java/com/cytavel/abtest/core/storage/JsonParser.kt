/*
 * Converts a cache map between its in-memory form and a JSON string so it can be stored as text.
 * The map holds two entries: "dataMap" (key to Experiment) and "configVersionMap" (key to config
 * version string). toJsonString writes one JSON object per experiment, leaving out nullable fields
 * that are null, and leaves out either section whose map is empty. fromJsonString rebuilds both
 * maps from that text, keeping Experiment defaults for any field that is absent. Neither method
 * throws: a failure gives "" or null, which callers see the same way as empty data.
 */
package com.cytavel.abtest.core.storage

import com.cytavel.abtest.core.bean.Experiment
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/**
 * Stateless, so both methods can be called from any thread without setup.
 */
object JsonParser {

    /**
     * map对象转str
     */
    @JvmStatic
    fun toJsonString(map: ConcurrentHashMap<String, Any>): String {
        // An empty map gives "", and fromJsonString turns "" into null, so an empty cache survives
        // a round trip only as "nothing stored".
        if (map.isEmpty()) return ""
        try {
            val jsonObject = JSONObject()
            // The as? casts check only that the value is a ConcurrentHashMap, not its element
            // types, so a map holding other value types passes here and fails later inside the
            // try, giving "".
            val dataMap = (map["dataMap"] as? ConcurrentHashMap<String, Experiment>)
            val configVersionMap = (map["configVersionMap"] as? ConcurrentHashMap<String, String>)
            // True only when the map is present and non-empty; a null or empty map leaves
            // "dataMap" out of the JSON entirely.
            if (dataMap?.isEmpty() == false) {
                val dataMapObj = JSONObject()
                dataMap.forEach { entry ->
                    val key = entry.key
                    val value = entry.value
                    val objJson = JSONObject()
                    objJson.put("experimentId", value.experimentId)
                    // Null nullable fields are skipped rather than written, so fromJsonString's
                    // has() checks miss them and the Experiment keeps its default value.
                    if (value.experimentName != null) objJson.put(
                        "experimentName", value.experimentName
                    )
                    if (value.versionName != null) objJson.put("versionName", value.versionName)
                    objJson.put("versionId", value.versionId)
                    objJson.put("timeout", value.timeout)
                    objJson.put("timeToLive", value.timeToLive)
                    if (value.resultType != null) objJson.put("resultType", value.resultType)
                    objJson.put("configVersion", value.configVersion)
                    objJson.put("localCacheTime", value.localCacheTime)
                    objJson.put("endTime", value.endTime)
                    objJson.put("experimentStatus", value.experimentStatus)
                    objJson.put("stageId", value.stageId)
                    objJson.put("splitKey", value.splitKey)
                    // versionArgs is written as a nested JSON object whose keys match the map's
                    // keys, which is the shape fromJsonString reads back.
                    value.versionArgs?.let { versionArgs ->
                        val versionArgsObject = JSONObject()
                        versionArgs.forEach { entry ->
                            versionArgsObject.put(entry.key, entry.value)
                        }
                        objJson.put("versionArgs", versionArgsObject)
                    }
                    if (value.cacheExpireTime != null) objJson.put(
                        "cacheExpireTime", value.cacheExpireTime
                    )
                    if (value.ubtResultType != null) objJson.put(
                        "ubtResultType", value.ubtResultType
                    )
                    if (value.endAppVersion != null) objJson.put(
                        "endAppVersion", value.endAppVersion
                    )
                    if (value.splitKeyType != null) objJson.put("splitKeyType", value.splitKeyType)
                    objJson.put("isMetrics", value.isMetrics)
                    objJson.put("isSync", value.isSync)
                    dataMapObj.put(key, objJson)
                }
                jsonObject.put("dataMap", dataMapObj)
            }
            // Same rule as dataMap: an absent or empty config version map writes no
            // "configVersionMap" key.
            if (configVersionMap?.isEmpty() == false) {
                val configVersionMapObj = JSONObject()
                configVersionMap.forEach { entry ->
                    configVersionMapObj.put(entry.key, entry.value)
                }
                jsonObject.put("configVersionMap", configVersionMapObj)
            }
            return jsonObject.toString()
        } catch (e: Exception) {
            return ""
        }
    }

    /**
     * str转map
     */
    @JvmStatic
    fun fromJsonString(data: String): ConcurrentHashMap<String, Any>? {
        // Empty text gives null, the value toJsonString's "" stands for.
        if (data.isEmpty()) return null
        var reMap: ConcurrentHashMap<String, Any>? = null
        try {
            // Malformed text throws here and lands in the catch, so the method returns null.
            val jsonObject = JSONObject(data)
            // A missing "dataMap" or "configVersionMap" key is read as an empty object, since
            // toJsonString leaves out either one when its map is empty.
            val dataMapJson = jsonObject.optJSONObject("dataMap") ?: JSONObject()
            val configVersionMapJson = jsonObject.optJSONObject("configVersionMap") ?: JSONObject()
            val dataMap: ConcurrentHashMap<String, Experiment> = ConcurrentHashMap()
            val keysIterator = dataMapJson.keys()
            while (keysIterator.hasNext()) {
                val key = keysIterator.next()
                val experiment = Experiment()
                // getJSONObject throws if an entry is not a JSON object; because reMap is set only
                // after both loops finish, one bad entry makes the whole result null rather than a
                // partial map.
                val experimentJsonObj = dataMapJson.getJSONObject(key)
                // Each field is copied only when its key is present, so a partial entry such as
                // {"experimentId":"e1"} gives an Experiment with only experimentId set and every
                // other field at its default.
                if (experimentJsonObj.has("experimentId")) {
                    experiment.experimentId = experimentJsonObj.getString("experimentId")
                }
                if (experimentJsonObj.has("experimentName")) {
                    experiment.experimentName = experimentJsonObj.getString("experimentName")
                }
                if (experimentJsonObj.has("versionName")) {
                    experiment.versionName = experimentJsonObj.getString("versionName")
                }
                if (experimentJsonObj.has("versionId")) {
                    experiment.versionId = experimentJsonObj.getString("versionId")
                }
                if (experimentJsonObj.has("timeout")) {
                    experiment.timeout = experimentJsonObj.getLong("timeout")
                }
                if (experimentJsonObj.has("timeToLive")) {
                    experiment.timeToLive = experimentJsonObj.getLong("timeToLive")
                }
                if (experimentJsonObj.has("resultType")) {
                    experiment.resultType = experimentJsonObj.getString("resultType")
                }
                if (experimentJsonObj.has("configVersion")) {
                    experiment.configVersion = experimentJsonObj.getString("configVersion")
                }
                if (experimentJsonObj.has("localCacheTime")) {
                    experiment.localCacheTime = experimentJsonObj.getLong("localCacheTime")
                }
                if (experimentJsonObj.has("endTime")) {
                    experiment.endTime = experimentJsonObj.getLong("endTime")
                }
                if (experimentJsonObj.has("experimentStatus")) {
                    experiment.experimentStatus = experimentJsonObj.getInt("experimentStatus")
                }
                if (experimentJsonObj.has("stageId")) {
                    experiment.stageId = experimentJsonObj.getInt("stageId")
                }
                if (experimentJsonObj.has("splitKey")) {
                    experiment.splitKey = experimentJsonObj.getString("splitKey")
                }
                if (experimentJsonObj.has("versionArgs")) {
                    val versionArgsJson = experimentJsonObj.getJSONObject("versionArgs")
                    // A present but empty "versionArgs" object gives an empty map, not null.
                    val versionArgs = mutableMapOf<String, String>()
                    val keys = versionArgsJson?.keys()
                    keys?.let {
                        while (it.hasNext()) {
                            val k = it.next()
                            versionArgs[k] = versionArgsJson.getString(k)
                        }
                    }
                    experiment.versionArgs = versionArgs as Map<String, String>
                }
                if (experimentJsonObj.has("cacheExpireTime")) {
                    experiment.cacheExpireTime = experimentJsonObj.getString("cacheExpireTime")
                }
                if (experimentJsonObj.has("ubtResultType")) {
                    experiment.ubtResultType = experimentJsonObj.getString("ubtResultType")
                }
                if (experimentJsonObj.has("endAppVersion")) {
                    experiment.endAppVersion = experimentJsonObj.getString("endAppVersion")
                }
                if (experimentJsonObj.has("splitKeyType")) {
                    experiment.splitKeyType = experimentJsonObj.getString("splitKeyType")
                }
                if (experimentJsonObj.has("isMetrics")) {
                    experiment.isMetrics = experimentJsonObj.getBoolean("isMetrics")
                }
                if (experimentJsonObj.has("isSync")) {
                    experiment.isSync = experimentJsonObj.getBoolean("isSync")
                }
                dataMap[key] = experiment
            }

            val configVersionMap: ConcurrentHashMap<String, String> = ConcurrentHashMap()
            val configKeysIterator = configVersionMapJson.keys()
            configKeysIterator?.let {
                while (it.hasNext()) {
                    val key = it.next()
                    // Every config version value is stored as a string, so a key that is present
                    // always gets a non-null entry.
                    val value = configVersionMapJson.optString(key)
                    configVersionMap[key] = value
                }
            }

            // Returns null when both sections are empty, e.g. for "{}". Otherwise both keys are
            // always present, e.g. {"configVersionMap":{"a":"1"}} gives an empty dataMap plus
            // {a=1}.
            if (dataMap.isNotEmpty() || configVersionMap.isNotEmpty()) {
                reMap = ConcurrentHashMap()
                reMap["dataMap"] = dataMap
                reMap["configVersionMap"] = configVersionMap
            }
        } catch (e: Exception) {
            // Errors are only printed; the caller gets the null set above.
            e.printStackTrace()
        }
        return reMap
    }
}
