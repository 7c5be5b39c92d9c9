package com.cytavel.imageloader

import com.bumptech.glideMock.load.Transformation
import com.bumptech.glideMock.load.resource.bitmap.CenterCrop
import com.bumptech.glideMock.load.resource.bitmap.CircleCrop
import com.bumptech.glideMock.load.resource.bitmap.FitCenter
import com.bumptech.glideMock.request.RequestOptions
import com.cytavel.imageloader.constant.Config
import com.cytavel.imageloader.transform.BlurTransformation
import android.graphics.Bitmap

/**
 * One image request for ImageLoaderManager: the source (format, the url as it is fetched, or resId
 * when there is no url) and how to show it, taken from an ImageStrategy (fallback). With the
 * strategy's format flag on, an http url is fetched resized for the screen.
 */
class ImageRequestStrategy private constructor(url: String?, val resId: Int, strategy: ImageStrategy) {

    val format: String? =
        if (strategy.format && !url.isNullOrEmpty()) ImageUrlFormatHelper.buildResizedUrl(url, 0, 0) else url
    val cacheOnly: Boolean = strategy.cacheOnly
    val placeholderRes: Int = strategy.placeholder
    val errorRes: Int = strategy.errorRes
    val cornersRadius: Int = strategy.cornersRadius
    /** Gives the placeholder and error drawables when no resource ids are set. */
    val fallback: ImageStrategy? = strategy
    val requestOptions: RequestOptions = RequestOptions().transform(*transformations(strategy))

    private fun transformations(strategy: ImageStrategy): Array<Transformation<Bitmap>> {
        val scale = when (strategy.scale) {
            Config.SCALE.CENTER_CROP -> CenterCrop()
            Config.SCALE.FIT_CENTER -> FitCenter()
            Config.SCALE.CIRCLE_CORP -> CircleCrop()
        }
        return if (strategy.blurRadius > 0) arrayOf(scale, BlurTransformation(strategy.blurRadius)) else arrayOf(scale)
    }

    /** Builds a request for a url, setting its strategy one field at a time. */
    class Builder(private val url: String?) {
        private val strategy = ImageStrategy.Builder()

        fun scale(scale: Config.SCALE): Builder = apply { strategy.withScale(scale) }
        fun scaleType(scale: Config.SCALE): Builder = scale(scale)
        fun setScaleType(scale: Config.SCALE): Builder = scale(scale)
        fun placeholder(placeholder: Int): Builder = apply { strategy.withPlaceholder(placeholder) }
        fun setPlaceholder(placeholder: Int): Builder = placeholder(placeholder)
        fun error(errorRes: Int): Builder = apply { strategy.withErrorRes(errorRes) }
        fun setErrorImage(errorRes: Int): Builder = error(errorRes)

        fun build(): ImageRequestStrategy = ImageRequestStrategy(url, 0, strategy.build())
    }

    /** Builds a request for a url or a resource id with a whole ImageStrategy (the default one if none is given). */
    class Builder2 private constructor(private val url: String?, private val resId: Int, private var strategy: ImageStrategy) {
        constructor(url: String?) : this(url, 0, ImageStrategy.createDefault())
        constructor(resId: Int) : this(null, resId, ImageStrategy.createDefault())
        constructor(url: String?, strategy: ImageStrategy) : this(url, 0, strategy)
        constructor(resId: Int, strategy: ImageStrategy) : this(null, resId, strategy)

        fun strategy(strategy: ImageStrategy): Builder2 = apply { this.strategy = strategy }

        fun build(): ImageRequestStrategy = ImageRequestStrategy(url, resId, strategy)
    }

    companion object {
        @JvmStatic
        fun ofUrl(url: String?): ImageRequestStrategy = Builder2(url).build()

        @JvmStatic
        fun ofRes(resId: Int): ImageRequestStrategy = Builder2(resId).build()

        @JvmStatic
        fun create(url: String?): ImageRequestStrategy = ofUrl(url)

        @JvmStatic
        fun fromUrl(url: String?): ImageRequestStrategy = ofUrl(url)
    }
}
