/*
 * Extension that loads a Lottie animation from a URL into the view. A null URL returns null at
 * once. Otherwise it starts a network composition task keyed by LottieHelper.buildCacheKey, and on
 * success it sets the composition, loops it forever and starts playback. Failures are logged
 * through both the view's failure listener and the task's, while an exception thrown while setting
 * up is reported with trackException and yields null.
 */
@file:JvmName("LottieHelperKt")

package com.cytavel.platform.scan.kernal.utils

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.LottieListener
import com.airbnb.lottie.LottieTask
import com.cytavel.android.component.logger.core.HiLogger

fun LottieAnimationView.loadLottie(url: String?): LottieTask<LottieComposition>? {
    HiLogger.info("lottieLog, start:$url")
    url ?: return null

    return try {
        val lottieTask = LottieCompositionFactory.fromUrl(context, url, LottieHelper.buildCacheKey(url))
        lottieTask.addListener(LottieListener<LottieComposition> { composition ->
            HiLogger.info("lottieLog, success: $url$composition")
            setComposition(composition)
            repeatCount = LottieDrawable.INFINITE
            playAnimation()
        })
        // 设置加载失败回调
        setFailureListener(LottieListener<Throwable> { msg ->
            HiLogger.info("lottieLog, failure:$url msg ${msg.message}")
            msg.printStackTrace()
        })
        lottieTask.addFailureListener(LottieListener<Throwable> { msg ->
            HiLogger.info("lottieLog, taskFailure:$url msg ${msg.message}")
            msg.printStackTrace()
        })
        // Returned so callers can add listeners of their own to the same task.
        lottieTask
    } catch (e: Exception) {
        trackException(POINT_LOAD_LOTTIE_EXCEPTION, e)
        HiLogger.error(e.message)
        null
    }
}
