/*
 * Prefetches styles for a fixed list of URLs and reports one combined result to a
 * PrefetchListener. A URL succeeds if StyleManager already caches it or the downloader reports
 * success, and fails if the download fails or there is no downloader. A shared AtomicInteger
 * counts finished URLs, and the completion that brings it to urls.size fires the listener:
 * onSuccess when nothing failed, otherwise onResult with both lists. preload only starts
 * downloadAndCache for each URL and reports nothing.
 */
package com.cytavel.magiccube.net

import com.cytavel.magiccube.StyleManager

import java.util.ArrayList
import java.util.Collections
import java.util.concurrent.atomic.AtomicInteger

// StylePrefetcher 用于样式的预读取
class StylePrefetcher(val urls: Array<String>, val downloader: StyleDownloader?) {
    /**
     * Synchronized so that adds from the loop and from download callbacks do not race.
     */
    private val successList = Collections.synchronizedList(ArrayList<String>())
    private val failList = Collections.synchronizedList(ArrayList<String>())

    interface PrefetchListener {
        fun onSuccess(successUrls: Array<String>)
        fun onResult(successUrls: Array<String>, failUrls: Array<String>)
    }

    fun prefetch(listener: PrefetchListener) {
        // Each URL goes into its list before the counter rises, so the completion that reaches
        // urls.size sees both lists complete. For example, with three URLs where two are cached
        // and one download fails, onFailure reads 3 and calls onResult with two successes and one
        // failure. An empty urls array never reaches any callback.
        val counter = AtomicInteger(0)
        urls.forEach { url ->
            if (StyleManager.getStyleFromCache(url) != null) {
                successList.add(url)
                val count = counter.addAndGet(1)
                if (count == urls.size) {
                    if (failList.size > 0) {
                        listener.onResult(successList.toTypedArray(), failList.toTypedArray())
                    } else {
                        listener.onSuccess(successList.toTypedArray())
                    }
                }
            } else {
                // Without a downloader, an uncached URL fails at once, so only onResult can fire
                // here.
                if (downloader == null) {
                    failList.add(url)
                    val count = counter.addAndGet(1)
                    if (count == urls.size) {
                        listener.onResult(successList.toTypedArray(), failList.toTypedArray())
                    }
                }
                downloader?.let {
                    it.download(url, object : StyleDownloader.StyleDownloadListener{
                        override fun onFailure(url: String, wStatus: Int) {
                            failList.add(url)
                            val count = counter.addAndGet(1)
                            if (count == urls.size) {
                                listener.onResult(successList.toTypedArray(), failList.toTypedArray())
                            }
                        }

                        override fun onSuccess(url: String, styleStr: String) {
                            successList.add(url)
                            val count = counter.addAndGet(1)
                            if (count == urls.size) {
                                if (failList.size > 0) {
                                    listener.onResult(successList.toTypedArray(), failList.toTypedArray())
                                } else {
                                    listener.onSuccess(successList.toTypedArray())
                                }
                            }
                        }
                    })
                }
            }
        }
    }

    fun preload() {
        urls.forEach { url ->
            downloader?.downloadAndCache(url)
        }
    }
}
