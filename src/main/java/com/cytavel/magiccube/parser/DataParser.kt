/*
 * Turns JSON-like data into ResourceData entries keyed by dotted paths, and reads them back out.
 * loadJsonData fills a flat map with "region.key" entries. mergeData walks nested maps, lists and
 * objects: it updates entries already in dataMap in place and creates the rest. buildListItems
 * sends each list element back through mergeData under a "listItem." prefix. resolvePlaceholders
 * replaces ${...} tokens from such a map, and getScopeValues and getListItemValues split its plain
 * values into normal and list-item sets.
 */
package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.ResourceData
import java.util.regex.Pattern

object DataParser {

    /**
     * 给Map的key加前缀
     */
    private fun prefixKeys(org: HashMap<String, Any>, prefix: String): HashMap<String, Any> {
        // Only top-level keys get the prefix: a nested HashMap is rebuilt with prefix "", and null
        // values are dropped. Example: {"title":"a","sub":{"x":1}} with "listItem." gives
        // {"listItem.title":"a","listItem.sub":{"x":1}}.
        val rtnMap = HashMap<String, Any>()
        for (key in org.keys) {
            var value = org[key] ?: continue
            if (value is HashMap<*, *>) {
                value = prefixKeys(org = value as HashMap<String, Any>, "")
            }
            rtnMap[prefix + key] = value
        }
        return rtnMap
    }

    /**
     * 从所有数据中过滤出关于ListItem的数据
     */
    private fun filterListItemEntries(srcMap: HashMap<String, ResourceData>): HashMap<String, ResourceData> {
        val rtnMap = HashMap<String, ResourceData>()
        for (key in srcMap.keys) {
            if (key.startsWith("\${listItem.")) {
                rtnMap[key] = srcMap[key]!!
            }
        }
        return rtnMap
    }

    /**
     * 从所有数据中过滤出非ListItem的数据
     */
    private fun filterNonListItemEntries(srcMap: HashMap<String, ResourceData>): HashMap<String, ResourceData> {
        // Keeps the entries whose key does not begin with the literal text "${listItem.". The map
        // is new, but it holds the same ResourceData objects.
        val rtnMap = HashMap<String, ResourceData>()
        for (key in srcMap.keys) {
            if (!key.startsWith("\${listItem.")) {
                rtnMap[key] = srcMap[key]!!
            }
        }
        return rtnMap
    }

    /**
     * 从所有数据中根据${xxx.xxx}拼装出真实数据
     */
    fun resolvePlaceholders(org: String, dataMap: HashMap<String, ResourceData>): String {
        // Matches "${", then letters, digits, underscores or dots, then "}". A token such as
        // ${a-b} is left in the text as it is.
        val pattern = Pattern.compile("(\\\$\\{[\\w\\.]+\\})")
        val mathcer = pattern.matcher(org)
        val sb = StringBuffer()
        var lastReadOffset = 0
        // Text between matches is copied verbatim. Example: "Hi ${user.name}!" becomes "Hi Tom!"
        // when the key that DSLParser.extractKey gives for the token maps to an entry whose
        // resourceValue is Tom.
        while (mathcer.find()) {
            val segment = org.substring(lastReadOffset, mathcer.start())
            sb.append(segment)
            val placeHolder = org.substring(mathcer.start(), mathcer.end())
            // A missing entry and a null resourceValue both insert the text null.
            val data = dataMap[DSLParser.extractKey(placeHolder)]
            // 读取数据，并拼装
            sb.append(
                if (data == null) {
                    "null"
                } else {
                    data.resourceValue
                } ?: "null"
            )
            lastReadOffset = mathcer.end()
        }
        // Appends the text after the last match, or the whole string when nothing matched.
        val tail = org.substring(lastReadOffset, org.length)
        sb.append(tail)
        return sb.toString()
    }

    /**
     * 构造出列表元素数据列表
     */
    fun buildListItems(
        dataMap: HashMap<String, ResourceData>,
        orgList: List<Any>
    ): java.util.ArrayList<HashMap<String, ResourceData>> {
        val listItems = java.util.ArrayList<HashMap<String, ResourceData>>()
        // An element that is not a HashMap is parsed as JSON from its toString(). It then gets the
        // "listItem." prefix and is merged against the non-list-item entries of dataMap, with a
        // fresh toAddData for each element. Nested keys gain the prefix through mergeData's path
        // building, for example listItem.sub.x under listItem.sub.
        for (i in orgList) {
            try {
                val toAddData = HashMap<String, ResourceData>()
                val listItemMap = (i as? HashMap<String, Any>
                    ?: JSONObject.parseObject(i.toString(), HashMap::class.java)) as HashMap<String, Any>
                listItems.add(
                    mergeData(
                        filterNonListItemEntries(dataMap),
                        prefixKeys(listItemMap, "listItem."),
                        toAddData,
                        ""
                    )
                )
            } catch (e: Exception) {
                // A failing element is logged and skipped, so the result can be shorter than
                // orgList.
                e.printStackTrace()
            }

        }
        return listItems
    }

    /**
     * Keeps resourceValue, which may be null, for keys that contain neither "listItem." nor "_if",
     * "_for" or "_cus". These are substring tests, so "a_format" is skipped because it contains
     * "_for".
     */
    fun getScopeValues(scopeData: HashMap<String, ResourceData>): HashMap<String, Any?> {
        val values = HashMap<String, Any?>()
        for (item in scopeData.entries) {
            if (item.key.contains("listItem.")) {
                continue
            }
            if (item.key.contains("_if") || item.key.contains("_for") || item.key.contains("_cus")) {
                continue
            }
            values[item.key] = item.value.resourceValue
        }
        return values
    }

    /**
     * 将原始数据合并进dataMap中对应的ResourceData，新建的数据放入toAddData
     */
    fun mergeData(
        dataMap: HashMap<String, ResourceData>,
        orgDataMap: HashMap<String, Any>,
        toAddData: HashMap<String, ResourceData>,
        keyName: String
    ): HashMap<String, ResourceData> {
        val rtnData = HashMap<String, ResourceData>()
        for (key in orgDataMap.keys) {
            try {
                // The full path is keyName plus "." plus the key, or just the key when keyName is
                // "". Example: with keyName "r1", {"title":"Hi","info":{"n":3}} updates an
                // existing r1.title to "Hi" and puts a new r1.info into toAddData. The recursion
                // then creates r1.info.n with the value "3".
                var tmpKeyName = key
                if (keyName != "") {
                    tmpKeyName = "$keyName.$key"
                }
                val value = orgDataMap[key]
                var data: ResourceData? = null
                // Scalars are stored as text, so 3 becomes "3". An existing entry is updated in
                // place; a new one also goes into toAddData.
                if (value is String
                    || value is Int
                    || value is Float
                    || value is Boolean
                    || value is Double
                ) {
                    if (dataMap.containsKey(tmpKeyName)) {
                        data = dataMap[tmpKeyName]!!
                        data?.resourceValue = value.toString()
                    } else {
                        data = ResourceData()
                        data.resourceValue = value.toString()
                        toAddData[tmpKeyName] = data
                    }
                } else if (value is Map<*, *>) {
                    val valueMap: HashMap<String, Any> = value as? HashMap<String, Any> ?: HashMap(value as Map<String, Any>)
                    if (dataMap.containsKey(tmpKeyName)) {
                        data = dataMap[tmpKeyName]
                        data?.resourceValueMap = valueMap
                        data = dataMap[tmpKeyName]!!
                    } else {
                        data = ResourceData()
                        data!!.resourceValueMap = valueMap
                        toAddData[tmpKeyName] = data
                    }
                    // New nested entries collect here, not in the caller's toAddData, so they can
                    // only be reached through childrenMap.
                    val tmpToAdd = HashMap<String, ResourceData>()
                    val children = mergeData(
                        dataMap, valueMap,
                        tmpToAdd, tmpKeyName
                    )
                    data?.childrenMap = children
                    for (tmpKey in tmpToAdd.keys) {
                        val tmpData = tmpToAdd[tmpKey] ?: continue
                        children.put(tmpKey, tmpData)
                    }
                } else if (value is List<*>) {
                    // Replaces any earlier resourceValueList with a copy of the elements and
                    // rebuilds each element into childrenList. resourceValue is not changed.
                    if (dataMap.containsKey(tmpKeyName)) {
                        data = dataMap[tmpKeyName]!!
                    } else {
                        data = ResourceData()
                        toAddData[tmpKeyName] = data!!
                    }
                    // listItem的数据总是覆盖式
                    data!!.resourceValueList = ArrayList()
                    data!!.resourceValueList?.addAll(value as List<Any>)
                    data!!.childrenList = (buildListItems(dataMap, value as List<Any>))
                } else {
                    // Other objects are turned into a HashMap through fastjson and then handled
                    // like a map, except that new nested entries go into the caller's toAddData.
                    val jsonString = JSONObject.toJSONString(value)
                    val grandData = JSONObject.parseObject(jsonString, HashMap::class.java)
                    if (dataMap.containsKey(tmpKeyName)) {
                        data = dataMap[tmpKeyName]
                        if (data != null) {
                            data.resourceValueMap = (grandData as java.util.HashMap<String, Any>)
                        }
                        data = dataMap[tmpKeyName]!!
                    } else {
                        data = ResourceData()
                        data.resourceValueMap = (grandData as java.util.HashMap<String, Any>)
                        toAddData[tmpKeyName] = data
                    }
                    val children = mergeData(dataMap, grandData as java.util.HashMap<String, Any>, toAddData, tmpKeyName)
                    data?.childrenMap = children
                }
                if (data != null) {
                    rtnData[tmpKeyName] = data!!
                }
            } catch (e: Exception) {
                // A failing key is logged and left out of the result; the loop goes on with the
                // other keys.
                e.printStackTrace()
            }

        }
        return rtnData
    }

    /**
     * Each top-level key is a region whose value is read as a JSON object. Every field becomes
     * "region.field", with getString as its text, so {"r1":{"title":"Hi"}} sets r1.title to Hi.
     * Parse errors are not caught here.
     */
    fun loadJsonData(dataMap: HashMap<String, ResourceData>, jsonString: String) {
        val json = JSONObject.parseObject(jsonString)
        for (regionId in json.innerMap.keys) {
            // region_id 做前缀
            val prefix = "$regionId."
            val regionMap = json.getJSONObject(regionId)
            for (key in regionMap.innerMap.keys) {
                val tmpKey = prefix + key
                if (dataMap.containsKey(tmpKey)) {
                    val data = dataMap[tmpKey] ?: continue
                    data.resourceValue = regionMap.getString(key)
                    continue
                }
                val data = ResourceData()
                data.resourceValue = regionMap.getString(key)
                dataMap[tmpKey] = data

            }
        }
    }

    /**
     * Mirror of getScopeValues: keeps only keys that contain "listItem.", with the same "_if",
     * "_for" and "_cus" exclusions.
     */
    fun getListItemValues(scopeData: HashMap<String, ResourceData>): HashMap<String, Any?> {
        val values = HashMap<String, Any?>()
        for (item in scopeData.entries) {
            if (!item.key.contains("listItem.")) {
                continue
            }
            if (item.key.contains("_if") || item.key.contains("_for") || item.key.contains("_cus")) {
                continue
            }
            values[item.key] = item.value.resourceValue
        }
        return values
    }
}
