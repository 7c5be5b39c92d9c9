/*
 * Loads an image URL into this ImageView with Glide, and returns without loading when the URL is
 * empty.
 */
package com.cytavel.ecoexpress.business.common.ext

import android.widget.ImageView

import androidx.annotation.DrawableRes

import com.bumptech.glide.Glide

fun ImageView.loadImage(url: String, @DrawableRes placeHolderResId: Int = -1) {
    if (url.isEmpty()) return
    val userImageRequest = Glide.with(context).load(url)
    // -1 means no placeholder
    if (placeHolderResId != -1) {
        // The same drawable is shown while loading and if loading fails.
        userImageRequest.placeholder(placeHolderResId).error(placeHolderResId)
    }
    userImageRequest.into(this)
}
