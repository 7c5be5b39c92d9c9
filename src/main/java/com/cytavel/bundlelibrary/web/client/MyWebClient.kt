package com.cytavel.bundlelibrary.web.client

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

/**
 * The web screens' chrome client: hands the page's title and loading progress on, and its file
 * inputs to an OnImageChooserListener by the kind of file they accept.
 */
open class MyWebClient(var imageChooserListener: OnImageChooserListener? = null) : WebChromeClient() {

    var onTitle: ((String?) -> Unit)? = null
    var onProgress: ((Int) -> Unit)? = null

    override fun onReceivedTitle(view: WebView?, title: String?) {
        onTitle?.invoke(title)
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        onProgress?.invoke(newProgress)
    }

    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: FileChooserParams?
    ): Boolean {
        val listener = imageChooserListener ?: return false
        val types = fileChooserParams?.acceptTypes?.filter { it.isNotBlank() }.orEmpty()
        val images = types.isNotEmpty() && types.all { it.startsWith("image/") }
        val videos = types.isNotEmpty() && types.all { it.startsWith("video/") }
        when {
            images -> listener.onChooseImage(null, filePathCallback)
            videos && fileChooserParams?.isCaptureEnabled == true -> listener.onCaptureVideo(null, filePathCallback)
            videos -> listener.onChooseVideo(null, filePathCallback)
            types.isNotEmpty() && types.all { it.startsWith("image/") || it.startsWith("video/") } ->
                listener.onChooseMedia(null, filePathCallback)
            else -> listener.onChooseFile(null, filePathCallback)
        }
        return true
    }

    /** Opens a picker for the page; the one callback that is not null takes the chosen files. */
    interface OnImageChooserListener {
        fun onChooseImage(callback: ValueCallback<Uri>?, callback1: ValueCallback<Array<Uri>>?)
        fun onChooseVideo(callback: ValueCallback<Uri>?, callback1: ValueCallback<Array<Uri>>?)
        fun onChooseMedia(callback: ValueCallback<Uri>?, callback1: ValueCallback<Array<Uri>>?)
        fun onCaptureVideo(callback: ValueCallback<Uri>?, callback1: ValueCallback<Array<Uri>>?)
        fun onChooseFile(callback: ValueCallback<Uri>?, callback1: ValueCallback<Array<Uri>>?)
    }
}
