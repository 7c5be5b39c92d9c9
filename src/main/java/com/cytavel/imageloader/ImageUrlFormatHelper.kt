/*
 * Rewrites http and https image URLs by adding an x-oss-process query value that carries a resize
 * option; other schemes, and strings with no scheme, come back unchanged. buildResizedUrl adds
 * only the resize option. buildProcessedUrl also asks for webp and blur, and buildBlurredUrl fixes
 * the blur values. buildUrlForView picks the size from an ImageView's layout params. In every
 * builder a positive height wins over width, and when neither is positive the height becomes
 * ImageUtils.getDensity() truncated to an integer, times 300.
 */
package com.cytavel.imageloader

import android.net.Uri
import android.widget.ImageView

object ImageUrlFormatHelper {

    fun buildResizedUrl(imageUri: String, width: Int, height: Int): String {
        val realUri = Uri.parse(imageUri)
        if (!isHttpScheme(realUri.scheme)) {
            return imageUri
        }
        val sb = StringBuilder()
        val builder = realUri.buildUpon()
        var resolution = 0
        val resizeOption: String
        // Example: width 200 and height 100 give h_100; width 200 and height 0 give w_200; both 0
        // with a density that truncates to 2 give h_600.
        when {
            height > 0 -> {
                resizeOption = "image/resize,h_"
                resolution = height
            }
            width > 0 -> {
                resizeOption = "image/resize,w_"
                resolution = width
            }
            else -> {
                resizeOption = "image/resize,h_"
                resolution = ImageUtils.getDensity().toInt() * 300
            }
        }
        sb.append(resizeOption).append(resolution)
        // appendQueryParameter encodes the value and keeps any query parameters the URL already
        // had.
        builder.appendQueryParameter("x-oss-process", sb.toString())
        return builder.build().toString()
    }

    /**
     * 缩略图
     */
    fun buildProcessedUrl(
            imageUri: String, width: Int, height: Int,
            blurRadius: Int, blurSigma: Int
    ): String {
        val realUri = Uri.parse(imageUri)
        if (!isHttpScheme(realUri.scheme)) {
            return imageUri
        }
        val sb = StringBuilder()
        val builder = realUri.buildUpon()
        val resizeOption: String
        when {
            height > 0 -> {
                resizeOption = "x-oss-process=image/resize,h_$height"
            }
            width > 0 -> {
                resizeOption = "x-oss-process=image/resize,w_$width"
            }
            else -> {
                resizeOption = "x-oss-process=image/resize,h_${ImageUtils.getDensity().toInt() * 300}"
            }
        }
        sb.append(resizeOption)
            .append("/format,webp")
                .append("/blur,r_$blurRadius,s_$blurSigma")
        // encodedQuery replaces the whole query with this raw string, dropping any parameters the
        // URL already had; for example, height 100 through buildBlurredUrl gives
        // ?x-oss-process=image/resize,h_100/format,webp/blur,r_2,s_3.
        builder.encodedQuery(sb.toString())
        return builder.build().toString()
    }

    fun buildUrlForView(imageUri: String, view: ImageView?): String {
        return when {
            // Without a view, the density-based size goes in as the width with height 0, so the
            // URL carries w_ rather than h_.
            view == null -> {
                buildResizedUrl(
                        imageUri,
                        ImageUtils.getDensity().toInt() * 300,
                        0
                )
            }
            else -> {
                // MATCH_PARENT and WRAP_CONTENT are negative, so those layout sizes fall back to
                // dp2px(300f). Because buildResizedUrl prefers any positive height, the width
                // chosen here only counts when the resolved height is not positive.
                val layoutParams = view.getLayoutParams()
                buildResizedUrl(
                        imageUri,
                        if ((layoutParams?.width ?: 0) > 0)
                            layoutParams.width
                        else
                            ImageUtils.dp2px(300f),
                        if ((layoutParams?.height ?: 0) > 0)
                            layoutParams.height
                        else
                            ImageUtils.dp2px(300f)
                )
            }
        }
    }

    private fun isHttpScheme(scheme: String?): Boolean {
        return scheme?.let {
            return@let scheme == "http" || scheme == "https"
        } ?: false
    }

    fun buildBlurredUrl(imageUri: String, width: Int, height: Int): String {
        return buildProcessedUrl(
                imageUri,
                width,
                height,
                2,
                3
        )
    }
}
