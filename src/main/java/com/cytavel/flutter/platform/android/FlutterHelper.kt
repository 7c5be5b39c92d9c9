/*
 * Holds two Flutter flags. The grey flag lives only in this object's memory, so it reads false
 * again in a new process. The should-initialize flag is stored in private SharedPreferences and
 * survives restarts.
 */
package com.cytavel.flutter.platform.android

import android.content.Context

object FlutterHelper {
    private const val PREFS_NAME = "cytavel_flutter_grey"
    private const val KEY_SHOULD_INITIALIZE = "flutter_should_initialize"
    private var grey: Boolean = false

    fun setGrey(context: Context, grey: Boolean) {
        this.grey = grey
    }

    fun getGrey(context: Context): Boolean {
        return grey
    }

    /**
     * 设置是否应该初始化 Flutter
     * @param context 上下文
     * @param shouldInitialize true 表示应该初始化，false 表示不应该初始化
     */
    fun setShouldInitialize(context: Context, shouldInitialize: Boolean) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putBoolean(KEY_SHOULD_INITIALIZE, shouldInitialize)
            .apply()
    }

    /**
     * 判断是否应该初始化 Flutter
     * @param context 上下文
     * @return true 表示应该初始化，false 表示不应该初始化
     */
    fun getShouldInitialize(context: Context): Boolean {
        // Returns false until setShouldInitialize has written a value. Because apply() updates the
        // in-memory preference cache at once, a read right after a write sees the new value.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getBoolean(KEY_SHOULD_INITIALIZE, false)
    }
}
