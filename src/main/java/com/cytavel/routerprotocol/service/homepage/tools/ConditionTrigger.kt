/*
 * Runs a callback for a scene once all of its named conditions have been met. register stores the
 * conditions and callback under the scene key, replacing any earlier entry. trigger removes one
 * condition and fires the callback when none are left, and release drops the scene. addCondition
 * only extends a scene that is already registered, so register must be called first.
 */
package com.cytavel.routerprotocol.service.homepage.tools

import com.cytavel.android.component.logger.core.HiLogger
import java.util.LinkedHashSet

/**
 * @Description 注册条件，等待条件全部完成后触发回调
 */
object ConditionTrigger {

    private const val TAG = "ConditionTrigger"
    /**
     * Keyed by scene name; an entry stays here after its callback fires, until release removes it.
     */
    private var pendingScenes: HashMap<String, PendingScene> = hashMapOf()

    /**
     * Used only for log text; it leaves a trailing comma, so ["a","b"] gives "a,b,".
     */
    private fun joinConditions(condition: Array<out String>): String {
        StringBuilder().let { builder ->
            for (s in condition) {
                builder.append(s)
                builder.append(",")
            }
            return builder.toString()
        }
    }

    fun addCondition(scene: String, vararg condition: String): ConditionTrigger {
        HiLogger.debug(TAG, "【${scene}】增加条件：${joinConditions(condition)}")
        // An unregistered scene is ignored without error; a duplicate condition merges into the
        // set.
        pendingScenes[scene]?.addConditions(condition)
        return this
    }

    fun register(scene: String, condition: Array<String>, callback: () -> Unit): ConditionTrigger {
        HiLogger.debug(TAG, "【${scene}】初始化 ${joinConditions(condition)}")
        pendingScenes[scene] = PendingScene(scene, linkedSetOf<String>().also { set ->
            set.addAll(condition)
        }, callback)
        return this
    }

    fun release(scene: String) {
        HiLogger.debug(TAG, "【${scene}】 release")
        pendingScenes[scene]?.clearCallback()
        pendingScenes.remove(scene)
    }

    fun trigger(scene: String, condition: String): Boolean {
        HiLogger.debug(TAG, "【${scene}】触发》${condition}")
        // Returns false for an unregistered scene.
        return pendingScenes[scene]?.consume(condition) ?: false
    }

    private class PendingScene(
        private val scene: String,
        private val conditions: LinkedHashSet<String>,
        var callback: (() -> Unit)?
    ) {

        fun addConditions(condition: Array<out String>) {
            conditions.addAll(condition)
        }

        /**
         * An unknown condition still leads to the emptiness check. With ["a","b"], trigger "a"
         * returns false and trigger "b" fires the callback and returns true. A later trigger then
         * returns true again without calling anything.
         */
        fun consume(condition: String): Boolean {
            conditions.remove(condition)
            return if (conditions.isEmpty()) {
                HiLogger.debug(TAG, "【${scene}】 结束")
                callback?.invoke()
                // Clearing the callback here makes it run at most once per registration.
                clearCallback()
                true
            } else {
                false
            }
        }

        fun clearCallback() {
            callback = null
        }
    }
}
