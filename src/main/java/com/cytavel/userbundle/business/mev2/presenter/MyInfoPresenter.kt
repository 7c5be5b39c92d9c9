/*
 * Caches medal text and its save time in a named preferences store, and plays Lottie animations
 * downloaded by URL. All store access goes through getSpHandle, so with a null context writes are
 * skipped and reads fall back to "" and 0. loadUrlCache adds halfway and finish listeners to the
 * view before it starts the download. The companion helpers then play the composition, or call
 * onFinished on failure.
 */
package com.cytavel.userbundle.business.mev2.presenter

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieTask
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.userbundle.utils.toFloatSafe

class MyInfoPresenter(val context: Context?) {

    companion object {
        const val CACHE_NAME = "user_center_cache"
        const val MEDAL_TEXT_KEY = "medalTextKey"
        const val MEDAL_TIME_KEY = "medalTime"

        // 勋章有效期
        const val MEDAL_VALID_DAYS = 3

        /**
         * Runs when the download task succeeds; playing the composition is what triggers the start
         * and end listeners added by loadUrlCache.
         */
        private fun onLoadSuccess(url: String?, view: LottieAnimationView, composition: LottieComposition) {
            Logger.log("lottieLog, success: $url it: $composition")
            view.apply {
                setComposition(composition)
                playAnimation()
            }
        }

        /**
         * Both failure helpers log and then call onFinished, so a caller waiting for the animation
         * to end is released even though nothing plays.
         */
        private fun onLoadFailure(url: String?, onFinished: (() -> Unit)?, msg: Throwable){
            Logger.log("lottieLog, failure:$url msg $msg.message")
            msg.printStackTrace()
            onFinished?.invoke()
        }

        private fun onTaskFailure(url: String?, onFinished: (() -> Unit)?, msg: Throwable){
            Logger.log("lottieLog, taskFailure:$url msg $msg.message")
            msg.printStackTrace()
            onFinished?.invoke()
        }
    }

    private fun getSpHandle(): SPHandle? {
        return if (context == null) null else SPHandle.getInstance(context, CACHE_NAME)
    }

    /**
     * This is a member extension, so callers need a MyInfoPresenter in scope as receiver. It
     * returns the download task, or null for a null URL or a thrown exception; a null URL returns
     * without calling onFinished.
     */
    fun LottieAnimationView.loadUrlCache(
        url: String?,
        onFinished: (() -> Unit)? = null,
        onHalfway: (() -> Unit)? = null
    ): LottieTask<LottieComposition>? {
        Logger.log("lottieLog, start:$url")
        cancelAnimation()
        scaleType = ImageView.ScaleType.FIT_XY
        try {
            if (url == null) return null

            if (onHalfway != null) {
                // 添加onHalfway回调
                addAnimatorUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                    // This flag belongs to this listener only, so onHalfway runs at most once
                    // however many frames pass 0.5.
                    private var isInvokeHalfway: Boolean = false
                    override fun onAnimationUpdate(animator: ValueAnimator?) {
                        fun invokeHalfway() {
                            if (!isInvokeHalfway) {
                                isInvokeHalfway = true
                                onHalfway.invoke()
                            }
                        }
                        // A missing value or a negative parsed number fires the callback at once
                        // instead of waiting for progress. For example, frames at 0.3, 0.51 and
                        // 0.8 fire it only at 0.51.
                        val animatedValue = animator?.animatedValue
                        if (animatedValue == null) {
                            invokeHalfway()
                            return
                        }
                        val progressNum = animatedValue.toString().toFloatSafe()
                        if (progressNum < 0) {
                            invokeHalfway()
                            return
                        }
                        if (progressNum > 0.5f) {
                            invokeHalfway()
                        }
                    }
                })
            }

            addAnimatorListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    Logger.log("lottieLog, onAnimationEnd: $url")
                    // The listener removes itself, so later plays of the view do not call this
                    // load's onFinished again.
                    this@loadUrlCache.removeAnimatorListener(this)
                    onFinished?.invoke()
                }

                override fun onAnimationCancel(animation: Animator?) {
                    Logger.log("lottieLog, onAnimationCancel: $url")
                    this@loadUrlCache.removeAnimatorListener(this)
                    onFinished?.invoke()
                }

                override fun onAnimationRepeat(animation: Animator?) {
                }

                override fun onAnimationStart(animation: Animator?) {
                    Logger.log("lottieLog, onAnimationStart: $url")
                }

            })

            // Starts the download. Success sets and plays the composition; failure is reported
            // through both the view's failure listener and the task's failure listener.
            return LottieCompositionFactory.fromUrl(this@loadUrlCache.context, url)
                .also { task ->
                    task.addListener {
                        onLoadSuccess(url, this@loadUrlCache, it)
                    }
                    this@loadUrlCache.setFailureListener { onLoadFailure(url, onFinished, it) }
                    task.addFailureListener {
                        onTaskFailure(url, onFinished, it)
                    }
                }


        } catch (e: Exception) {
            // Any exception during setup is logged and still ends with onFinished, after which
            // null is returned.
            HiLogger.error(e.message)
            onFinished?.invoke()
        }
        return null
    }

    /**
     * 缓存奖牌文字
     */
    fun saveMedalText(text: String?) {
        // 收到空文字不缓存
        if (text.isNullOrBlank()) return
        getSpHandle()?.putString(MEDAL_TEXT_KEY, text)
    }

    fun clearMedalText() {
        getSpHandle()?.remove(MEDAL_TEXT_KEY)
    }

    private fun getMedalText(): String {
        return getSpHandle()?.getString(MEDAL_TEXT_KEY, "") ?: ""
    }

    // 奖牌文字是否发生变化
    fun hasMedalTextChanged(curText: String?): Boolean {
        // Returns true only when the current and cached texts are both non-blank and differ. A
        // cached "Gold" with current "Silver" gives true; an empty cache gives false.
        if (curText.isNullOrBlank()) return false

        val cacheText = getMedalText()
        // 没有缓存文字时不算变化
        if (cacheText.isBlank()) return false
        return curText != cacheText
    }

    fun saveMedalTime() {
        getSpHandle()?.putLong(MEDAL_TIME_KEY, System.currentTimeMillis())
    }

    fun clearMedalTime() {
        getSpHandle()?.remove(MEDAL_TIME_KEY)
    }

    private fun getMedalTime(): Long {
        return getSpHandle()?.getLong(MEDAL_TIME_KEY, 0L) ?: 0
    }

    /**
     * 奖牌是否产生在3天内
     */
    fun isMedalRecent(): Boolean {
        val cacheTime = getMedalTime()
        // 从未使用缓存
        if (cacheTime <= 0) {
            return false
        }

        val curTime = System.currentTimeMillis()
        val timeDiff = curTime - cacheTime

        // Three days is 259,200,000 ms. A time saved 10 hours ago gives 36,000,000 and counts as
        // recent, and a saved time later than now gives a negative difference, which also counts
        // as recent.
        return timeDiff < MEDAL_VALID_DAYS * 24 * 60 * 60 * 1000
    }

    /**
     * Clears both keys, so hasMedalTextChanged and isMedalRecent return false until new values are
     * saved.
     */
    fun clearMedal() {
        clearMedalTime()
        clearMedalText()
    }
}
