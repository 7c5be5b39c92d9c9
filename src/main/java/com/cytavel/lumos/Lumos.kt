package com.cytavel.lumos

import android.content.Context
import com.cytavel.lumos.core.LumosResultCallback
import com.cytavel.lumos.core.LumosWrapper
import java.lang.reflect.Type

object Lumos {

    fun initEngine(context: Context, engineId: String) {
        LumosWrapper.initWithEngine(context, engineId)
    }

    /**
     * 通过模块名和方法名来执行调用
     * @param moduleName 模块名
     * @param methodName 方法名
     * @param map 参数
     * @param type 返回类型 R
     * @param callback 回调
     */
    fun <R> invokeMethod(
        moduleName: String,
        methodName: String,
        map: Map<String, Any>? = emptyMap(),
        type: Type,
        callback: LumosResultCallback<R>?,
    ) {
        // Builds the action as "action:/<moduleName>/<methodName>". For example, module "user" and
        // method "info" give "action:/user/info".
        val action = "action:/$moduleName/$methodName"
        LumosWrapper.callChannel(action, map, callback, type)
    }

    /**
     * 通过协议名直接调用
     * @param action 行为协议名
     * @param map 参数
     * @param type 返回类型 R
     * @param callback 回调
     */
    fun <R> invokeAction(
        action: String,
        map: Map<String, Any>? = emptyMap(),
        type: Type,
        callback: LumosResultCallback<R>?,
    ) {
        // Same route as invokeMethod, but the caller passes the full action string and it is used
        // unchanged.
        LumosWrapper.callChannel(action, map, callback, type)
    }

}
