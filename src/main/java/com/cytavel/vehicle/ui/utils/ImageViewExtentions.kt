/*
 * Loads remote images into an ImageView through Glide as static, animated or bitmap content, and
 * paints a two-color rounded gradient. Each loader first returns silently for an empty URL, a
 * missing context or a destroyed Activity. A placeholder id of -1 means none; any other id is used
 * for both the loading and error states.
 */
package com.cytavel.vehicle.ui.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.GradientDrawable
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.cytavel.hellobikeatlas.R
import com.cytavel.publicbundle.logger.Logger

@SuppressLint("CheckResult")
fun ImageView.setUrl(
    url: String, @DrawableRes placeHolderResId: Int = -1) {
    if (url.isNullOrEmpty() || context == null || (context is Activity && (context as Activity).isDestroyed)) {
        return
    }
    val request = Glide.with(context)
            .load(url)
    if (placeHolderResId != -1){
        request.placeholder(placeHolderResId)
                .error(placeHolderResId)
    }
    request.into(this)
}

@SuppressLint("CheckResult")
fun ImageView.setGifUrl(url: String, @DrawableRes placeHolderResId: Int=-1) {
    if (url.isNullOrEmpty() || context == null || (context is Activity && (context as Activity).isDestroyed)) {
        return
    }
    // asGif makes Glide decode the URL as an animated image rather than a still one.
    val request = Glide.with(context).load(url).asGif()
    if (placeHolderResId != -1){
        request.placeholder(placeHolderResId).error(placeHolderResId)
    }
    request
        .into(this)
}

fun ImageView.setGradient(leftColor: Int?, rightColor: Int?) {
    if(leftColor == null || rightColor == null || context == null || (context is Activity && (context as Activity).isDestroyed)) {
        return
    }
    val getColor = intArrayOf(leftColor, rightColor)
    // Colors run from left to right on a rectangle whose corner radius comes from the
    // hmui_size_12dp dimension; a null color leaves the current image unchanged.
    val drawable = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, getColor)
    drawable.gradientType = GradientDrawable.LINEAR_GRADIENT
    drawable.shape = GradientDrawable.RECTANGLE
    drawable.cornerRadius = resources.getDimension(R.dimen.hmui_size_12dp)
    this.setImageDrawable(drawable)
}

@SuppressLint("CheckResult")
fun ImageView.setUrlWithBitmap(url: String, @DrawableRes placeHolderResId: Int = -1, bitmapCallBack: ((Bitmap?) -> Unit)? = null) {
    // Only this loader logs the empty-URL case before returning.
    if (url.isNullOrEmpty()) {
        Logger.verbose("ImageViewExtensions", "The image url is null.")
        return
    }
    if (context == null || (context is Activity && (context as Activity).isDestroyed)) {
        return
    }
    val request = Glide.with(context).load(url).asBitmap()
    if (placeHolderResId != -1){
        request.placeholder(placeHolderResId).error(placeHolderResId)
    }
    request.into(object : SimpleTarget<Bitmap>() {
        override fun onResourceReady(bitmap: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
            // When a callback is given it takes over the bitmap and the view itself is not
            // updated; without one, the bitmap is set on the view directly.
            if (bitmapCallBack != null) {
                bitmapCallBack.invoke(bitmap)
            }else {
                this@setUrlWithBitmap.setImageBitmap(bitmap)
            }
        }
    })
}
