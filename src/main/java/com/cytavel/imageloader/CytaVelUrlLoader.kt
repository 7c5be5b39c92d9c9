package com.cytavel.imageloader

import com.bumptech.glideMock.load.Options
import com.bumptech.glideMock.load.model.GlideUrl
import com.bumptech.glideMock.load.model.ModelLoader
import com.bumptech.glideMock.load.model.ModelLoaderFactory
import com.bumptech.glideMock.load.model.MultiModelLoaderFactory
import com.bumptech.glideMock.load.model.stream.HttpGlideUrlLoader
import java.io.InputStream

/**
 * The app's loader of image urls (CytaVelBaseGlideModule registers it): fetches over HTTP with
 * Glide's own url loader.
 */
class CytaVelUrlLoader : ModelLoader<GlideUrl, InputStream> {

    private val delegate = HttpGlideUrlLoader()

    override fun buildLoadData(model: GlideUrl, width: Int, height: Int, options: Options): ModelLoader.LoadData<InputStream>? =
        delegate.buildLoadData(model, width, height, options)

    override fun handles(model: GlideUrl): Boolean = true

    class Factory : ModelLoaderFactory<GlideUrl, InputStream> {
        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<GlideUrl, InputStream> = CytaVelUrlLoader()

        override fun teardown() {}
    }
}
