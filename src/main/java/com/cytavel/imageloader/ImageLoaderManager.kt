/*
 * Wraps Glide requests for images described by an ImageRequestStrategy, either loading them
 * asynchronously into a view or returning a Bitmap, Drawable, GifDrawable or File synchronously.
 * Each strategy-based path builds its request the same way: a non-empty format string is loaded,
 * otherwise the resId, then cache-only mode, placeholder and error images are set, with an
 * explicit resource id taking precedence over the fallback drawable. Request options are applied
 * everywhere except the two background loaders. Every ImageView entry point funnels into
 * loadImageWithCallbacks, while the synchronous getters block on submit().get() and turn any
 * exception into null; the suspend load moves the bitmap fetch onto Dispatchers.IO.
 */
package com.cytavel.imageloader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.NinePatch
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.NinePatchDrawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import com.bumptech.glideMock.Glide
import com.bumptech.glideMock.load.resource.gif.GifDrawable
import com.bumptech.glideMock.request.target.CustomTarget
import com.bumptech.glideMock.request.target.CustomViewTarget
import com.bumptech.glideMock.request.transition.Transition
import com.cytavel.imageloader.target.HelloViewTarget

import java.io.File
import java.io.FileInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ImageLoaderManager {
    companion object {
        /** The loader as Java callers reach it: ImageLoaderManager.INSTANCE.loadImage(url, view). */
        @JvmField
        val INSTANCE: Companion = this

        const val DIN_FONT_FILE = "DIN-Alternate.ttf"
        const val BOLD_FONT_FILE = "alternate_bold.ttf"
        const val ICON_FONT_FILE = "uifonts/iconfont.ttf"
        const val ICON_FONT_VEH_FILE = "uifonts/iconfontVEH.ttf"
        const val ICON_FONT_EVE_FILE = "uifonts/iconfontEVE.ttf"

        /**
         * Prefix for loadImageToViewByName, which appends the resource name with no separator, so
         * the name must carry its own path.
         */
        const val RESOURCE_BASE_URL = "https://assets.example/"
        const val REQUEST_CODE = 101

        /**
         * 通过ImageRequestStrategy加载bitmap不支持自定义圆角
         */
        fun loadBitmap(imageRequestStrategy: ImageRequestStrategy, context: Context): Bitmap? {
            // The build and the wait run inside one try, so a bad strategy, a failed load and an
            // interrupted wait all come back as null instead of throwing.
            return try {
                val urlKey = imageRequestStrategy.format
                // TextUtils.isEmpty covers both null and empty, so resId is used only when the
                // format is missing; a strategy carrying both a format and a resId loads the
                // format.
                val builder = if (!TextUtils.isEmpty(urlKey)) {
                    Glide.with(context).asBitmap().load(urlKey).apply(imageRequestStrategy.requestOptions)
                } else {
                    Glide.with(context).asBitmap().load(imageRequestStrategy.resId).apply(imageRequestStrategy.requestOptions)
                }
                builder.onlyRetrieveFromCache(imageRequestStrategy.cacheOnly)
                // A placeholder id of 0 means none was set; only then is the fallback drawable
                // consulted, and if that is also absent no placeholder is configured.
                if (imageRequestStrategy.placeholderRes != 0) {
                    builder.placeholder(imageRequestStrategy.placeholderRes)
                } else {
                    imageRequestStrategy.fallback?.placeholderDrawable?.let {
                        builder.placeholder(it)
                    }
                }
                // The error image follows the same order: errorRes when non-zero, else
                // fallback.errorDrawable, else nothing.
                if (imageRequestStrategy.errorRes != 0) {
                    builder.error(imageRequestStrategy.errorRes)
                } else {
                    imageRequestStrategy.fallback?.errorDrawable?.let {
                        builder.error(it)
                    }
                }
                // submit() starts the request with no view, and get() blocks the calling thread
                // until the bitmap is decoded or the load fails, so callers should be off the main
                // thread; the suspend load at the end does this on Dispatchers.IO.
                val target = builder.submit()
                target.get()
            } catch (exception: Exception) {
                null
            }
        }

        @JvmStatic
        fun pauseRequests(context: Context) {
            try {
                Glide.with(context).pauseRequests()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        @JvmStatic
        fun resumeRequests(context: Context) {
            try {
                Glide.with(context).resumeRequests()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Looks up the downloaded file for imageUrl without using the network:
         * onlyRetrieveFromCache(true) makes a cache miss fail, and that failure, like any other,
         * returns null. The call blocks until the lookup finishes.
         */
        fun getCachedFile(imageUrl: String, context: Context): File? {
            return try {

                val futureTarget = Glide.with(context)
                        .downloadOnly()
                        .load(imageUrl)
                        .onlyRetrieveFromCache(true)
                        .submit()

                futureTarget.get()
            } catch (exception: Exception) {

                null
            }
        }

        /**
         * Wraps the id with ofRes and takes the same path as loadImage, so options, placeholder
         * and corner radius are whatever ofRes sets.
         */
        fun loadImageById(resourceId: Int, view: ImageView) {

            loadImage(ImageRequestStrategy.ofRes(resourceId), view)
        }

        /**
         * loadImage 方法制定的通用图片加载方案
         */
        fun loadImage(imageRequestStrategy: ImageRequestStrategy, view: ImageView) {
            loadImageWithCallbacks(imageRequestStrategy, view, null, null)
        }

        /**
         * This is the shared asynchronous path for every ImageView load. Glide.with(view) ties the
         * request to the view, and HelloViewTarget receives the strategy's cornersRadius, which is
         * why corners can be customised here but not in loadBitmap.
         */
        fun loadImageWithCallbacks(
            imageRequestStrategy: ImageRequestStrategy,
            view: ImageView,
            onLoadSuccess: (() -> Unit)?,
            onLoadFailed: (() -> Unit)?
        ) {
            try {
                val urlKey = imageRequestStrategy.format
                val builder = if (!TextUtils.isEmpty(urlKey)) {
                    Glide.with(view).load(urlKey)
                } else {
                    Glide.with(view).load(imageRequestStrategy.resId)
                }
                builder.apply(imageRequestStrategy.requestOptions)
                builder.onlyRetrieveFromCache(imageRequestStrategy.cacheOnly)
                if (imageRequestStrategy.placeholderRes != 0) {
                    builder.placeholder(imageRequestStrategy.placeholderRes)
                } else {
                    imageRequestStrategy.fallback?.placeholderDrawable?.let {
                        builder.placeholder(it)
                    }
                }
                if (imageRequestStrategy.errorRes != 0) {
                    builder.error(imageRequestStrategy.errorRes)
                } else {
                    imageRequestStrategy.fallback?.errorDrawable?.let {
                        builder.error(it)
                    }
                }
                // The listener is attached only when at least one callback is given, so plain
                // loadImage calls run without one; if only one callback is given, the other is
                // passed to ImageLoadListener as null.
                if (onLoadSuccess != null || onLoadFailed != null) {
                    builder.listener(ImageLoadListener<Drawable>(onLoadSuccess, onLoadFailed))
                }
                builder.into(HelloViewTarget(view, imageRequestStrategy.cornersRadius))
            } catch (e: Exception) {

                // Exceptions while building the request are printed and dropped, and the view
                // keeps whatever it showed.
                e.printStackTrace()
            }
        }

        /**
         * Despite its name, the key is treated as a URL via ofUrl; a null key is handed to ofUrl
         * unchanged.
         */
        fun loadImageByKey(key: String?, view: ImageView) {
            val drawable = ImageRequestStrategy.ofUrl(key)
            loadImage(drawable, view)
        }

        /**
         * Loads into any View's background instead of an ImageView's content. Unlike loadImage,
         * the strategy's requestOptions are not applied and exceptions are not caught here.
         */
        fun loadImageToView(url: String?, view: View) {
            val imageRequestStrategy = ImageRequestStrategy.ofUrl(url)
            val urlKey = imageRequestStrategy.format

            val builder = if (!TextUtils.isEmpty(urlKey)) {
                Glide.with(view).load(urlKey)
            } else {
                Glide.with(view).load(imageRequestStrategy.resId)
            }

            builder.onlyRetrieveFromCache(imageRequestStrategy.cacheOnly)
            if (imageRequestStrategy.placeholderRes != 0) {
                builder.placeholder(imageRequestStrategy.placeholderRes)
            } else {
                imageRequestStrategy.fallback?.placeholderDrawable?.let {
                    builder.placeholder(it)
                }
            }
            if (imageRequestStrategy.errorRes != 0) {
                builder.error(imageRequestStrategy.errorRes)
            } else {
                imageRequestStrategy.fallback?.errorDrawable?.let {
                    builder.error(it)
                }
            }
            // The target writes only on success; the error drawable passed to onLoadFailed is not
            // applied, so a failed load leaves the background as it was.
            builder.into(object : CustomViewTarget<View, Drawable>(view) {
                override fun onLoadFailed(errorDrawable: Drawable?) {

                }

                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    view.background = resource
                }

                override fun onResourceCleared(placeholder: Drawable?) {

                }
            })
        }

        /**
         * Downloads the raw file instead of a decoded image, so this method can read the
         * nine-patch chunk and padding itself and build the matching drawable.
         */
        fun loadNinePatchToView(
            url: String?,
            view: View?,
            onLoadSuccess: (() -> Unit)? = null,
            onLoadFailed: (() -> Unit)? = null
        ) {
            // A null view or a null, empty or whitespace-only url returns at once without calling
            // either callback.
            if (view == null || url.isNullOrBlank()) {
                return
            }
            val context = view.context ?: return
            try {
                // The request is bound to the view's context rather than the view, and it goes
                // into an anonymous CustomTarget that receives the cached File.
                Glide.with(context)
                        .downloadOnly()
                        .load(url)
                        .into(object : CustomTarget<File>() {
                            override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                                try {
                                    // onLoadSuccess fires as soon as the file arrives and before
                                    // decoding, so success is reported even if the decode below
                                    // throws and is swallowed.
                                    onLoadSuccess?.invoke()
                                    FileInputStream(resource).use {
                                        // decodeStream fills padding from the image's nine-patch
                                        // data, or sets it to -1 on every side when the image has
                                        // none.
                                        val padding = Rect()
                                        val bitmap = BitmapFactory.decodeStream(it, padding, BitmapFactory.Options())
                                        val chunk = bitmap?.ninePatchChunk
                                        // Only a file that carries compiled nine-patch data yields
                                        // a valid chunk; anything else, such as an ordinary PNG,
                                        // becomes a plain BitmapDrawable.
                                        view.background = if (NinePatch.isNinePatchChunk(chunk)) {
                                            NinePatchDrawable(context.resources, bitmap, chunk, padding, null)
                                        } else {
                                            BitmapDrawable(context.resources, bitmap)
                                        }
                                    }
                                } catch (e: Exception) {

                                    e.printStackTrace()
                                }
                            }

                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                onLoadFailed?.invoke()
                            }

                            override fun onLoadCleared(placeholder: Drawable?) {

                            }
                        })
            } catch (e: Exception) {

                e.printStackTrace()
            }
        }

        /**
         * Same download and decode as loadNinePatchToView, with no callbacks. Only onLoadCleared
         * is overridden, so a failed download leaves the background untouched and the caller gets
         * no signal.
         */
        fun loadNinePatchToViewWithoutCallbacks(
            url: String?,
            view: View?
        ) {
            if (view == null || url.isNullOrBlank()) {
                return
            }
            val context = view.context ?: return
            try {
                Glide.with(context)
                        .downloadOnly()
                        .load(url)
                        .into(object : CustomTarget<File>() {
                            override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                                try {
                                    FileInputStream(resource).use {
                                        val padding = Rect()
                                        val bitmap = BitmapFactory.decodeStream(it, padding, BitmapFactory.Options())
                                        val chunk = bitmap?.ninePatchChunk
                                        view.background = if (NinePatch.isNinePatchChunk(chunk)) {
                                            NinePatchDrawable(context.resources, bitmap, chunk, padding, null)
                                        } else {
                                            BitmapDrawable(context.resources, bitmap)
                                        }
                                    }
                                } catch (e: Exception) {

                                    e.printStackTrace()
                                }
                            }

                            override fun onLoadCleared(placeholder: Drawable?) {

                            }
                        })
            } catch (e: Exception) {

                e.printStackTrace()
            }
        }

        /**
         * Unlike getCachedFile, this may fetch over the network; it blocks until Glide has the
         * file and returns it, or null on any failure.
         */
        fun downloadFile(imageUrl: String, context: Context): File? {
            return try {

                val futureTarget = Glide.with(context)
                        .downloadOnly()
                        .load(imageUrl)
                        .submit()

                futureTarget.get()
            } catch (exception: Exception) {

                null
            }
        }

        /**
         * Built like loadBitmap but decoded through asGif; a source that cannot be decoded as a
         * GIF makes get() throw, which returns null.
         */
        fun loadGifDrawable(imageRequestStrategy: ImageRequestStrategy, context: Context): GifDrawable? {
            return try {
                val urlKey = imageRequestStrategy.format
                val builder = if (!TextUtils.isEmpty(urlKey)) {
                    Glide.with(context).asGif().load(urlKey)
                } else {
                    Glide.with(context).asGif().load(imageRequestStrategy.resId)
                }
                builder.apply(imageRequestStrategy.requestOptions)
                builder.onlyRetrieveFromCache(imageRequestStrategy.cacheOnly)
                if (imageRequestStrategy.placeholderRes != 0) {
                    builder.placeholder(imageRequestStrategy.placeholderRes)
                } else {
                    imageRequestStrategy.fallback?.placeholderDrawable?.let {
                        builder.placeholder(it)
                    }
                }
                if (imageRequestStrategy.errorRes != 0) {
                    builder.error(imageRequestStrategy.errorRes)
                } else {
                    imageRequestStrategy.fallback?.errorDrawable?.let {
                        builder.error(it)
                    }
                }
                val target = builder.submit()
                target.get()
            } catch (exception: Exception) {

                null
            }
        }

        /**
         * Example: a resourceName of banner.png requests RESOURCE_BASE_URL followed directly by
         * banner.png. A null name is concatenated as the text null, so a request is still made. As
         * in loadImageToView, requestOptions are skipped and the result goes to the background.
         */
        fun loadImageToViewByName(resourceName: String?, view: View) {
            val imageRequestStrategy =
                ImageRequestStrategy.ofUrl(
                    RESOURCE_BASE_URL + resourceName)

            val urlKey = imageRequestStrategy.format

            val builder = if (!TextUtils.isEmpty(urlKey)) {
                Glide.with(view).load(urlKey)
            } else {
                Glide.with(view).load(imageRequestStrategy.resId)
            }

            builder.onlyRetrieveFromCache(imageRequestStrategy.cacheOnly)
            if (imageRequestStrategy.placeholderRes != 0) {
                builder.placeholder(imageRequestStrategy.placeholderRes)
            } else {
                imageRequestStrategy.fallback?.placeholderDrawable?.let {
                    builder.placeholder(it)
                }
            }
            if (imageRequestStrategy.errorRes != 0) {
                builder.error(imageRequestStrategy.errorRes)
            } else {
                imageRequestStrategy.fallback?.errorDrawable?.let {
                    builder.error(it)
                }
            }
            builder.into(object : CustomViewTarget<View, Drawable>(view) {
                override fun onLoadFailed(errorDrawable: Drawable?) {

                }

                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    view.background = resource
                }

                override fun onResourceCleared(placeholder: Drawable?) {

                }
            })
        }

        /**
         * Blocking counterpart of loadImageWithCallbacks with the same choice of source, options,
         * placeholder and error, but with no view and no corner radius; returns null on any
         * failure.
         */
        fun loadDrawable(imageRequestStrategy: ImageRequestStrategy, context: Context): Drawable? {
            return try {
                val urlKey = imageRequestStrategy.format
                val builder = if (!TextUtils.isEmpty(urlKey)) {
                    Glide.with(context).load(urlKey)
                } else {
                    Glide.with(context).load(imageRequestStrategy.resId)
                }
                builder.apply(imageRequestStrategy.requestOptions)
                builder.onlyRetrieveFromCache(imageRequestStrategy.cacheOnly)
                if (imageRequestStrategy.placeholderRes != 0) {
                    builder.placeholder(imageRequestStrategy.placeholderRes)
                } else {
                    imageRequestStrategy.fallback?.placeholderDrawable?.let {
                        builder.placeholder(it)
                    }
                }
                if (imageRequestStrategy.errorRes != 0) {
                    builder.error(imageRequestStrategy.errorRes)
                } else {
                    imageRequestStrategy.fallback?.errorDrawable?.let {
                        builder.error(it)
                    }
                }
                val target = builder.submit()
                target.get()
            } catch (exception: Exception) {

                null
            }
        }

        /**
         * Both URL overloads go through loadImageByKey, so loadImage(url), loadImageUrl and
         * loadImageByKey behave identically.
         */
        fun loadImage(url: String?, view: ImageView) {
            loadImageByKey(url, view)
        }

        fun loadImageUrl(url: String?, view: ImageView) {
            loadImageByKey(url, view)
        }

        /**
         * The parameters come as onError then onSuccess, the reverse of loadImageWithCallbacks, so
         * they are swapped when forwarded; a Kotlin caller passing a single lambda by position
         * sets onError.
         */
        fun load(
            strategy: ImageRequestStrategy,
            imageView: ImageView,
            onError: (() -> Unit)? = null,
            onSuccess: (() -> Unit)? = null
        ) {
            loadImageWithCallbacks(strategy, imageView, onSuccess, onError)
        }

        /**
         * The bitmap of the request, fetched off the calling thread; null when it can't be had.
         */
        suspend fun load(strategy: ImageRequestStrategy, context: Context): Bitmap? =
            withContext(Dispatchers.IO) { loadBitmap(strategy, context) }
    }
}
