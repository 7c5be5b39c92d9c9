/*
 * Suspends while the user accessor is queried on the IO dispatcher, so a main-thread caller is not
 * blocked during the database read.
 */
package com.cytavel.hitch.flutter

import com.cytavel.dbbundle.accessor.DBAccessor

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 从本地数据库读取数据，取不到时返回空字符串
 * */
suspend fun loadLeavingMessage(): String {
    return withContext(Dispatchers.IO) {
        DBAccessor.getInstance().getUserAccessor().getUserNewId() ?: ""
    }
}
