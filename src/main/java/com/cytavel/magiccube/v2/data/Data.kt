/*
 * Answers expression key paths against a data tree of nested maps, lists and JSON objects, and
 * writes values back into it. Both lookup and setValue split the path into dot segments, with
 * index brackets turned into segments. lookup handles LOCAL and the scope key, then walks the tree
 * through resolve. setValue walks it through setByPath and putAt, and tells the JS engine only
 * when the write lands. rootName and scopeKey, set by setNames, change how the first or only
 * segment is read, and setTimeParts fills the map that MC_TIMER segments read.
 */
package com.cytavel.magiccube.v2.data

import com.cytavel.magiccube.utils.UIUtils
import com.cytavel.magiccube.v2.configs.Constants
import com.cytavel.magiccube.v2.ext.logDebugAlias
import com.cytavel.magiccube.v2.js.IJsEngine
import com.cytavel.magiccube.v2.template.Grammar

/** 表达式解析上下文：数据/作用域名/数据变更。 */
open class Data(val data: Any?) {

    /**
     * A first segment equal to this name is skipped, so "root.a" reads a from data itself.
     */
    var rootName: String? = null

    /**
     * When a path is just this one segment, lookup answers getDefaultIndex() instead of reading
     * data.
     */
    var scopeKey: String? = null

    private var timerData: HashMap<String, Any?>? = null

    /** 将点路径解析为值（数字可按列表索引取值）。 */
    private fun resolve(nodeStrings: List<String>): SafeMap {
        // Each segment steps one level down; a step on a value that is no known container yields
        // null, and null stays null for later segments unless one is MC_TIMER.
        var current: Any? = data
        for ((index, string) in nodeStrings.withIndex()) {
            if (string.isBlank()) continue
            if (!string.isNullOrBlank() && string == rootName && index == 0) continue

            // MC_TIMER jumps to the timer map from any position, e.g. "MC_TIMER.hour" reads the
            // hour stored by setTimeParts, or null before any such call.
            if (string == "MC_TIMER") {
                current = timerData
                continue
            } else if (string.endsWith(")") && string == "size()") {
                current = LocalMethodBridge.sizeOf(current)
            } else if (current is Map<*, *>) {
                @Suppress("UNCHECKED_CAST")
                current = (current as Map<String, Any?>)[string]
            } else if (current is org.json.JSONObject) {
                current = current.opt(string)
            } else if (current is List<*>) {
                current = current.getOrNull(string.toIntOrNull() ?: -1)
            } else if (current is org.json.JSONArray) {
                current = current.opt(string.toIntOrNull() ?: -1)
            } else {
                current = null
            }
        }
        return SafeMap(current)
    }

    /** 按单个 key 写回嵌套结构。 */
    private fun putAt(container: Any?, key: String, newValue: Any?): Boolean {
        if (container == null) return false
        // Only these container kinds take writes; a List must already hold the index, so writing
        // index 3 into a three-item list fails instead of appending.
        when (container) {
            is java.util.HashMap<*, *> -> {
                @Suppress("UNCHECKED_CAST")
                (container as MutableMap<String, Any?>)[key] = newValue
                return true
            }
            is org.json.JSONObject -> {
                container.put(key, newValue)
                return true
            }
            is com.alibaba.fastjson.JSONObject -> {
                container.put(key, newValue)
                return true
            }
            is List<*> -> {
                val idx = key.toIntOrNull() ?: return false
                if (idx < 0 || idx >= container.size) return false
                @Suppress("UNCHECKED_CAST")
                when (container) {
                    is ArrayList<*> -> (container as ArrayList<Any?>)[idx] = newValue
                    is com.alibaba.fastjson.JSONArray -> container[idx] = newValue
                    is MutableList<*> -> (container as MutableList<Any?>)[idx] = newValue
                    else -> return false
                }
                return true
            }
            is org.json.JSONArray -> {
                val idx = key.toIntOrNull() ?: return false
                if (idx < 0 || idx >= container.length()) return false
                container.put(idx, newValue)
                return true
            }
            else -> return false // 其他类型不写入
        }
    }

    /** 按 nodeStrings 路径写入值。 */
    private fun setByPath(nodeStrings: List<String>, newValue: Any?): Boolean {
        var current: Any? = data
        val lastIndex = nodeStrings.size - 1
        // A blank last segment is skipped before the last-index check, so a path ending in a dot
        // returns false, as does a path made only of rootName.
        for ((index, string) in nodeStrings.withIndex()) {
            if (string.isBlank()) continue
            if (!string.isNullOrBlank() && string == rootName && index == 0) continue
            if (index == lastIndex) {
                return putAt(current, string, newValue)
            }
            // A missing or non-container intermediate node aborts the write rather than creating
            // nodes.
            current = when (current) {
                is Map<*, *> -> {
                    @Suppress("UNCHECKED_CAST")
                    (current as Map<String, Any?>)[string]
                }
                is org.json.JSONObject -> current.opt(string)
                is List<*> -> current.getOrNull(string.toIntOrNull() ?: -1)
                is org.json.JSONArray -> current.opt(string.toIntOrNull() ?: -1)
                else -> return false // 中间节点不是容器
            } ?: return false
        }
        return false
    }

    /** 把改动同步给 JS 引擎。 */
    private fun commitToJs(jsEngine: IJsEngine, keyPath: String?, newValue: Any?) {
        // The engine gets normalizeKeyPath of the original keyPath, so by default bracket indexes
        // keep their bracket form here.
        val safeKeyPath = normalizeKeyPath(keyPath)
        if (safeKeyPath.isBlank()) return
        logDebugAlias("commitToJS keyPath = $safeKeyPath")
        jsEngine.bindValue(safeKeyPath, newValue)
    }

    /**
     * 设置值：
     *
     * - 解析路径并写入 data；
     * - 写入成功后同步给 JS 引擎
     */
    fun setValue(jsEngine: IJsEngine, keyPath: String?, value: Any) {
        // Brackets become dots before unwrapping, e.g. "[2]" turns into ".2", so list indexes are
        // ordinary segments.
        if (keyPath.isNullOrBlank() || !Grammar.isExpression(keyPath)) return
        val nodeString =
            (if (keyPath.contains("["))
                Grammar.unwrapExpression(keyPath.replace("[", ".").replace("]", ""))
            else Grammar.unwrapExpression(keyPath))
                .split(".")
        if (nodeString.isEmpty()) return
        if (setByPath(nodeString, value)) {
            commitToJs(jsEngine, keyPath, value)
        }
    }

    /**
     * Open so subclasses can change the path commitToJs sends; blank or non-expression paths give
     * "" and the sync is skipped.
     */
    open fun normalizeKeyPath(keyPath: String?): String {
        if (keyPath.isNullOrBlank() || !Grammar.isExpression(keyPath)) return ""
        return Grammar.unwrapExpression(keyPath)
    }

    /**
     * Answered by lookup for the bare scope key; -1 here, and subclasses may override it.
     */
    open fun getDefaultIndex(): Int = -1

    /**
     * Splits pastTime milliseconds into parts in the timer map. With "datetime", 90,061,000 ms
     * gives 1 day, 1 hour, 1 minute, 1 second; any other type keeps days inside the hours, giving
     * 25 hours, 1 minute, 1 second.
     */
    fun setTimeParts(type: String, pastTime: Long) {
        if (timerData == null) {
            timerData = HashMap()
        }
        timerData?.apply {
            if (type == "datetime") {
                val oneDay = 24 * 60 * 60 * 1000
                val oneHour = 60 * 60 * 1000
                val oneMinute = 60 * 1000
                val days = pastTime / (oneDay)
                val day1 = pastTime - days * (oneDay)
                val h1 = day1 / (oneHour)
                val day2 = day1 - h1 * (oneHour)
                val m1 = day2 / (oneMinute)
                val day3 = day2 - m1 * (oneMinute)
                val s1 = day3 / 1000
                set("day", UIUtils.formatNumber(days))
                set("hour", UIUtils.formatNumber(h1))
                set("minute", UIUtils.formatNumber(m1))
                set("second", UIUtils.formatNumber(s1))
                return@apply
            }
            val oneHour = 60 * 60 * 1000
            val oneMinute = 60 * 1000
            val h1 = pastTime / (oneHour)
            val day2 = pastTime - h1 * (oneHour)
            val m1 = day2 / (oneMinute)
            val day3 = day2 - m1 * (oneMinute)
            val s1 = day3 / 1000
            set("hour", UIUtils.formatNumber(h1))
            set("minute", UIUtils.formatNumber(m1))
            set("second", UIUtils.formatNumber(s1))
        }
    }

    /**
     * 获取值：
     * - 'LOCAL' 开头从客户端获取
     * - 当前作用域索引（ListView 使用）
     * - 默认按路径从 data 中取值
     */
    fun lookup(keyPath: String?): SafeMap {
        if (keyPath.isNullOrBlank() || !Grammar.isExpression(keyPath)) return Constants.emptySafeMap
        val nodeString =
            (if (keyPath.contains("[")) {
                Grammar.unwrapExpression(keyPath.replace("[", ".").replace("]", ""))
            } else {
                Grammar.unwrapExpression(keyPath)
            }).split(".")
        if (nodeString.isEmpty()) return Constants.emptySafeMap
        // "LOCAL" 从本地/客户端获取，以 LOCAL 开头
        val head = nodeString.getOrNull(0)
        // Only the segment after LOCAL names the client value; further segments are ignored and a
        // missing one becomes an empty name.
        if (head == "LOCAL") {
            val key = nodeString.getOrNull(1) ?: ""
            return LocalMethodBridge.getLocalValue(key)
        }
        if (nodeString.size == 1) {
            scopeKey?.let {
                if (it.isNotBlank() && nodeString[0] == it) return SafeMap(getDefaultIndex())
            }
        }
        return resolve(nodeString)
    }

    /**
     * 将组件数据合并到 Data
     */
    fun mergeData(newData: Map<String, Any?>) {
        // Merging and replacing both change the same map in place, so later lookups see the new
        // entries.
        getDataMap().putAll(newData)
    }

    /**
     * 用新数据替换 Data
     */
    fun replaceData(newData: Map<String, Any?>) {
        getDataMap().run {
            clear()
            putAll(newData)
        }
    }

    /**
     * 获取 Data 数据集
     */
    @Suppress("UNCHECKED_CAST")
    fun getDataMap(): HashMap<String, Any?> {
        // Throws if data is null or not a HashMap, so mergeData and replaceData need a map-backed
        // Data.
        return data as HashMap<String, Any?>
    }

    /** 更新根/作用域名。 */
    fun setNames(rootName: String?, scopeKey: String?) {
        this.rootName = rootName
        this.scopeKey = scopeKey
    }
}
