package com.cytavel.magiccube.net

import com.cytavel.magiccube.StyleManager
import com.cytavel.magiccube.model.StyleModel
import com.cytavel.magiccube.parser.DSLParser
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/**
 * Fetches a card's DSL style text from its url over HTTP; the listener is told on OkHttp's thread.
 */
class StyleDownloader {

    interface StyleDownloadListener {
        fun onSuccess(url: String, styleString: String)
        fun onFailure(url: String, errorType: Int)
    }

    private val client: OkHttpClient by lazy { OkHttpClient() }

    fun download(url: String, listener: StyleDownloadListener) {
        val request = try {
            Request.Builder().url(url).get().build()
        } catch (e: IllegalArgumentException) {
            listener.onFailure(url, DSLParser.ErrorCode.invalidUrl)
            return
        }
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                listener.onFailure(url, if (call.isCanceled) DSLParser.ErrorCode.downloadCancel else DSLParser.ErrorCode.downloadFail)
            }

            override fun onResponse(call: Call, response: Response) {
                val body = response.use { if (it.isSuccessful) it.body()?.string() else null }
                if (body.isNullOrBlank()) {
                    listener.onFailure(url, DSLParser.ErrorCode.downloadFail)
                } else {
                    listener.onSuccess(url, body)
                }
            }
        })
    }

    /** Downloads the style and keeps its text in the style cache for later loads. */
    fun downloadAndCache(url: String) {
        download(url, object : StyleDownloadListener {
            override fun onSuccess(url: String, styleString: String) {
                StyleManager.saveStyleToCache(url, StyleModel().apply {
                    this.styleUrl = url
                    this.styleString = styleString
                })
            }

            override fun onFailure(url: String, errorType: Int) {
            }
        })
    }
}
