/*
 * Holds a dialog title and text plus the API names they cover.
 */
package com.cytavel.bifrost.manager

class PermissionConfig(
    //弹窗标题
    val title: String,
    //弹窗内容
    val content: String,
    //绑定api
    val api: Array<String>,
)
