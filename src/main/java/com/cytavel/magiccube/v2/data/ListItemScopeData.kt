/*
 * Scope data for one list item that lazily reads the itemKey expression once, keeping its string
 * and that string's hash.
 */
package com.cytavel.magiccube.v2.data

/**
 * ListItem 作用域 Data
 */
class ListItemScopeData(
    data: Any?,
    index: Int,
    itemKey: String?,
    wholeData: Data?,
    parentScopeData: ScopeData?,
    forTemplate: String?,
) : ScopeData(data, index, wholeData, parentScopeData, forTemplate) {

    val itemTypeHash: Int by lazy {
        lookup(itemKey).asString().orEmpty().hashCode()
    }

    val itemKeyValue: String by lazy {
        lookup(itemKey).asString().orEmpty()
    }
}
