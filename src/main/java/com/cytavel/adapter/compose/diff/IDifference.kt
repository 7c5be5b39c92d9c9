/*
 * Lets BaseDiffCallBack match items by string id instead of equals.
 */
package com.cytavel.adapter.compose.diff

/**
 * 用于Entity实现类.
 * areItemsTheSame中两个元素都实现此接口时,通过getUniqueId判断是否为同一元素
 */
interface IDifference {

    fun getUniqueId(): String
}
