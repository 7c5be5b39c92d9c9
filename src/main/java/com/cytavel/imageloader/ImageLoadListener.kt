package com.cytavel.imageloader

import com.bumptech.glideMock.load.DataSource
import com.bumptech.glideMock.load.engine.GlideException
import com.bumptech.glideMock.request.RequestListener
import com.bumptech.glideMock.request.target.Target

/**
 * Tells a request's end to the caller's callbacks; Glide still puts the result (or error image) in
 * the target itself.
 */
class ImageLoadListener<T>(
    private val onLoadSuccess: (() -> Unit)?,
    private val onLoadFailed: (() -> Unit)?
) : RequestListener<T> {

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<T>?, isFirstResource: Boolean): Boolean {
        onLoadFailed?.invoke()
        return false
    }

    override fun onResourceReady(resource: T, model: Any?, target: Target<T>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        onLoadSuccess?.invoke()
        return false
    }
}
