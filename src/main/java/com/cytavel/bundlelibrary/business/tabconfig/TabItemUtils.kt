/*
 * Turns a JSON array into TabItem objects and attaches to each one the Model found at the same
 * index as its originData. One helper goes from a JSON string back to JSON. The other goes from a
 * Model list to a list.
 */
package com.cytavel.bundlelibrary.business.tabconfig

import com.cytavel.bundlelibrary.business.view.swh.model.entity.TabItem
import com.cytavel.bundlelibrary.model.Model
import com.cytavel.publicbundle.utils.JsonUtils

/**
 * 将 originData 的 json 转换成TabItem并输出 json
 */
fun String.mergeOriginDataIntoJson(): String {
    val originDataArray = JsonUtils.parseArray(this, Model::class.java)
    if (originDataArray == null) return ""

    // If either parse returns null, the result is an empty string.
    val tabItemArray = JsonUtils.parseArray(this, TabItem::class.java) ?: return ""

    val tabItems = tabItemArray.mapIndexed { index, tabItem ->
        tabItem.apply {
            originData = originDataArray[index]
        }
    }
    return JsonUtils.toJson(tabItems).orEmpty()
}

/**
 * JsonArray 转换成 TabItem
 */
fun List<Model>?.toTabItems(): List<TabItem> {
    // A null receiver or a failed parse gives an empty list. Each TabItem keeps the receiver's own
    // Model instance.
    return this?.let { originDataArray ->
        JsonUtils.parseArray(JsonUtils.toJson(originDataArray), TabItem::class.java)?.mapIndexed { index, tabItem ->
            tabItem.apply {
                originData = originDataArray[index]
            }
        }
    } ?: emptyList()
}
