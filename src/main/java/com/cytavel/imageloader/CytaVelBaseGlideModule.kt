/*
 * Configures Glide globally: GlideUrl loads are routed through CytaVelUrlLoader, decoding prefers
 * ARGB_8888, and the memory, bitmap-pool and disk caches get explicit sizes. applyOptions also
 * initialises ApplicationHelper with the application context before it sets the default request
 * options.
 */
package com.cytavel.imageloader

import android.app.Application
import android.content.Context
import com.bumptech.glideMock.Glide
import com.bumptech.glideMock.GlideBuilder
import com.bumptech.glideMock.Registry
import com.bumptech.glideMock.load.DecodeFormat
import com.bumptech.glideMock.load.engine.bitmap_recycle.LruBitmapPool
import com.bumptech.glideMock.load.engine.cache.InternalCacheDiskCacheFactory
import com.bumptech.glideMock.load.engine.cache.LruResourceCache
import com.bumptech.glideMock.load.engine.cache.MemorySizeCalculator
import com.bumptech.glideMock.load.model.GlideUrl
import com.bumptech.glideMock.module.AppGlideModule
import com.bumptech.glideMock.request.RequestOptions
import java.io.InputStream

/**
 * 图片加载Module，主要承载内存和磁盘缓存配置
 */
class CytaVelBaseGlideModule : AppGlideModule() {

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        super.registerComponents(context, glide, registry)
        // replace drops the loaders already registered for GlideUrl to InputStream, so every such
        // load goes through CytaVelUrlLoader.
        registry.replace(GlideUrl::class.java, InputStream::class.java, CytaVelUrlLoader.Factory())
    }

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        val requestOptions = RequestOptions()
        ApplicationHelper.init(context.applicationContext as Application)
        requestOptions
            .format(DecodeFormat.PREFER_ARGB_8888)
        builder.setDefaultRequestOptions(requestOptions)

        // Sizes are given in screen-fulls of pixels: half a screen for the memory cache and one
        // screen for the bitmap pool. The calculator turns these into the byte counts passed
        // below.
        val calculator = MemorySizeCalculator.Builder(context)
            .setMemoryCacheScreens(0.5f)
            .setBitmapPoolScreens(1f)
            .build()

        builder
            .setMemoryCache(LruResourceCache(calculator.getMemoryCacheSize().toLong()))
            .setBitmapPool(LruBitmapPool(calculator.getBitmapPoolSize().toLong()))
        // The disk cache lives in the app's internal cache directory under this folder name,
        // separate from any cache stored under another name.
        builder.setDiskCache(
            InternalCacheDiskCacheFactory(
                context,
                "image_manager_disk_cache_new",
                104857600L // 100 MB
            )
        )
    }
}
