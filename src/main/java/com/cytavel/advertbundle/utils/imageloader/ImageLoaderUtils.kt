package com.cytavel.advertbundle.utils.imageloader

import android.content.Context
import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView
import com.cytavel.imageloader.loadUrl

/** Loads an advert image into a view with rounded corners of radiusDp. */
object ImageLoaderUtils {
    fun loadImage(context: Context, url: String?, radiusDp: Int, imageView: ImageView) {
        val radius = radiusDp * context.resources.displayMetrics.density
        imageView.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, radius)
            }
        }
        imageView.clipToOutline = true
        imageView.loadUrl(url)
    }
}
