/*
 * Loads a Lottie animation from a URL into a LottieAnimationView and loops it, keying Lottie's
 * cache by the URL with its signing query parameters removed. The task's success listener plays
 * the result. Its failure listener logs the error and calls the caller's callback. An exception
 * thrown while the task is being created also calls the callback and returns null.
 */
package com.cytavel.middleware.tablibrary.helper

import android.net.Uri
import android.text.TextUtils
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieListener
import com.airbnb.lottie.LottieTask

fun LottieAnimationView.loadLottieCached(url: String?, failCallback: () -> Unit): LottieTask<LottieComposition>? {
    // A null URL returns null without calling failCallback.
    if (url == null) return null

    try {
        val lottieTask = LottieCompositionFactory.fromUrl(context, url, buildCacheKey(url))

        lottieTask.addListener(object : LottieListener<LottieComposition> {
            override fun onResult(result: LottieComposition) {
                playComposition(this@loadLottieCached, result)
            }
        })

        // Errors reported by the view itself are only logged and never reach failCallback.
        setFailureListener { e ->
            printError(e)
        }

        lottieTask.addFailureListener(object : LottieListener<Throwable> {
            override fun onResult(e: Throwable) {
                onLoadFailure(failCallback, e)
            }
        })

        return lottieTask

    } catch (e: Exception) {
        failCallback()
    }

    return null
}

private fun playComposition(
    view: LottieAnimationView,
    composition: LottieComposition
) {
    view.setComposition(composition)
    // -1 repeats the animation forever
    view.repeatCount = -1
    view.playAnimation()
}

private fun printError(e: Throwable) {
    e.printStackTrace()
}

private fun onLoadFailure(
    failCallback: () -> Unit,
    e: Throwable
) {
    e.printStackTrace()
    failCallback()
}

fun buildCacheKey(url: String): String {
    val uri = Uri.parse(url)
    val uriBuilder = Uri.Builder()
    uriBuilder.scheme(uri.scheme)
        .authority(uri.authority)
        .path(uri.path)
    for (name in uri.queryParameterNames) {
        if (!TextUtils.equals("Expires", name) && !TextUtils.equals("Signature", name)
            && !TextUtils.equals("OSSAccessKeyId", name)
        ) {
            uriBuilder.appendQueryParameter(name, uri.getQueryParameter(name))
        }
    }
    return uriBuilder.build().toString()
}
