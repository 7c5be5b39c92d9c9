/*
 * Settings bundle built through a fluent Builder, where each setter stores one value and returns
 * the same Builder. build copies the Builder's current values into a new TaskParams, so later
 * Builder changes do not affect params that were already built.
 */
package com.cytavel.taskcenter

import com.cytavel.taskcenter.loader.listener.IOnTaskEventListener

class TaskParams private constructor(builder: Builder) {

    var sceneName: String = builder.sceneName
    var subSceneName: String = builder.subSceneName
    var pageId: String = builder.pageId
    var listener: IOnTaskEventListener? = builder.listener

    class Builder {
        var listener: IOnTaskEventListener? = null
        /**
         * Names and page id default to empty strings, so build works even if no setter is called.
         * The listener stays null unless it is set.
         */
        var sceneName: String = ""
        var subSceneName: String = ""
        var pageId: String = ""

        fun listener(listener: IOnTaskEventListener) = apply {
            this.listener = listener
        }

        fun sceneName(sceneName: String) = apply {
            this.sceneName = sceneName
        }

        fun pageId(pageId: String) = apply {
            this.pageId = pageId
        }

        fun subSceneName(subSceneName: String) = apply {
            this.subSceneName = subSceneName
        }

        fun build(): TaskParams {
            return TaskParams(this)
        }
    }
}
