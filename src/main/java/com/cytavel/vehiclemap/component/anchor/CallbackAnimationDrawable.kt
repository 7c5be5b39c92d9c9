/*
 * Extends AnimationDrawable so that, after each frame step, it reads the superclass's private
 * current-frame index by reflection and calls onLastFrame when that index is the last frame.
 */
package com.cytavel.vehiclemap.component.anchor

import android.graphics.drawable.AnimationDrawable
import java.lang.reflect.Field

/**
 * 用于在播放到最后一帧的时候执行回调
 */
class CallbackAnimationDrawable : AnimationDrawable() {

    companion object {
        /**
         * The field is looked up once; if it can't be found or made accessible, the value stays
         * null and onLastFrame is never called.
         */
        private val curFrameFieldLazy = lazy {
            try {
                AnimationDrawable::class.java.getDeclaredField("mCurFrame")
                    .apply { isAccessible = true }
            } catch (e: Exception) {
                null
            }
        }

        fun getCurFrameField() = curFrameFieldLazy.value
    }

    var onLastFrame: (() -> Unit)? = null

    override fun run() {
        super.run()
        // This holds the frame count, so the last index is one less: with 5 frames, the callback
        // fires when the index is 4.
        val currentIndex = numberOfFrames
        val curFrameField = getCurFrameField()

        if (curFrameField != null && currentIndex - 1 == curFrameField.getInt(this)) {
            onLastFrame?.invoke()
        }
    }
}
