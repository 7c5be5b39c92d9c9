/*
 * Extension helpers that put images on an ImageView: remote images and GIFs through Glide, local
 * avatar drawables chosen by index, and a rounded left-to-right gradient. The load functions
 * follow one guard order. They return early on a missing context or an empty url, then on a
 * destroyed Activity, and only after that start a Glide request bound to that context. setAvatar
 * joins the two avatar paths: it sends a non-blank url to loadImage and otherwise resolves a local
 * drawable through getAvatarResId.
 */
package com.cytavel.hitch.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.annotation.IntegerRes
import com.bumptech.glideMock.Glide
import com.bumptech.glideMock.load.DataSource
import com.bumptech.glideMock.load.engine.DiskCacheStrategy
import com.bumptech.glideMock.load.engine.GlideException
import com.bumptech.glideMock.load.resource.gif.GifDrawable
import com.bumptech.glideMock.request.RequestListener
import com.bumptech.glideMock.request.target.Target
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.userpage.normalizeAvatarCode

/**
 * Maps an avatar index to a drawable from the avatar typed array. It falls back to avatar_01 when
 * the array does not hold exactly 36 entries, when the normalized index lies outside 0..35, or
 * when reading the resources throws.
 */
fun getAvatarResId(context: Context, index: Int): Int {
    try {
        val ta = context.resources.obtainTypedArray(R.array.hitch_user_avatar_arr)
        val id = normalizeAvatarCode(index)
        // For example, a normalized index of 5 with a 36-entry array returns the resource at
        // position 5, while a 35-entry array goes straight to the default.
        if (ta.length() == 36 && id in 0..35) {
            val drawId = ta.getResourceId(id, R.drawable.hitch_user_page_avatar_01)
            ta.recycle()
            return drawId
        }
        // Reached when the size or index check fails; the typed array is still recycled on this
        // path before the default is returned.
        ta.recycle()
    } catch (e: Exception) {
        e.printStackTrace()
    }

    return R.drawable.hitch_user_page_avatar_01
}

/**
 * The default of -1 means no placeholder or error drawable is configured for the request.
 */
fun ImageView.loadImage(url: String, @DrawableRes placeHolderResId: Int = -1) {
    val context = this.context ?: return
    if (url.isEmpty()) {
        return
    }
    // 如果context已经销毁了，就不去加载了
    if (context is Activity && context.isDestroyed) {
        return
    }
    val drawableRequestBuilder = com.bumptech.glide.Glide.with(context).load(url)
    if (placeHolderResId != -1) {
        drawableRequestBuilder
            .placeholder(placeHolderResId).error(placeHolderResId)
    }
    drawableRequestBuilder.into(this)
}

@SuppressLint("ResourceType")
fun ImageView.setAvatar(avatarUrl: String, avatarIndex: Int = 1, @IntegerRes placeHolderResId: Int = R.drawable.hitch_user_page_avatar_01) {
    if (!TextUtils.isEmpty(avatarUrl)) {
        // The given placeholder is used for a url load here. A blank url shows the local
        // avatar picked by index instead.
        loadImage(avatarUrl, placeHolderResId)
    } else {
        setImageResource(getAvatarResId(context, avatarIndex))
    }
}


/**
 * A null for either color leaves the current drawable untouched. Otherwise the gradient runs from
 * leftColor at the left edge to rightColor at the right, with corners rounded by the 12dp
 * dimension read from resources.
 */
fun ImageView.setGradientBackground(leftColor: Int?, rightColor: Int?) {
    val context = this.context ?: return
    if (leftColor == null || rightColor == null) {
        return
    }
    // 如果context已经销毁了，就不去加载了
    if (context is Activity && context.isDestroyed) {
        return
    }
    val colorArray = intArrayOf(leftColor, rightColor)
    val drawable = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colorArray)
    //默认LINEAR_GRADIENT
    drawable.gradientType = GradientDrawable.LINEAR_GRADIENT
    //绘制默认矩形
    drawable.shape = GradientDrawable.RECTANGLE
    drawable.cornerRadius = resources.getDimension(R.dimen.hmui_size_12dp)
    //给View对象设置图片
    setImageDrawable(drawable)
}

//设置展示 gif
fun ImageView.loadGif(url: String, @DrawableRes placeHolderResId: Int = -1) {
    val context = this.context ?: return
    if (url.isNullOrEmpty()) {
        return
    }
    // 如果context已经销毁了，就不去加载了
    if (context is Activity && context.isDestroyed) {
        return
    }
    // The request is made GIF-only, so the url is decoded as an animated GIF; -1 again means no
    // placeholder.
    val drawableTypeRequest = com.bumptech.glide.Glide.with(context).load(url).asGif()
    if (placeHolderResId != -1) {
        drawableTypeRequest
                .placeholder(placeHolderResId).error(placeHolderResId)
    }
    drawableTypeRequest.into(this)
}

/**
 * Accepts a null receiver and a null or blank url, and does nothing for either. The scale type is
 * set only after these checks and the Activity checks pass, so an aborted call leaves the view's
 * scale type as it was.
 */
fun ImageView?.loadImageWithScaleType(url: String?, scaleType: ImageView.ScaleType = ImageView.ScaleType.FIT_XY) {
    if (url.isNullOrBlank()) {
        return
    }
    if (this == null) {
        return
    }
    try {
        // 如果context已经销毁了，就不去加载了
        if ((this.context as? Activity)?.isFinishing == true || (this.context as? Activity)?.isDestroyed == true) {
            return
        }
        this.scaleType = scaleType
        Glide.with(this.context)
            .asGif()
            .load(url)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .listener(object : RequestListener<GifDrawable> {
                // Returning false from both callbacks lets Glide continue its normal handling,
                // putting the GIF or the error drawable on the target.
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<GifDrawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    return false
                }

                override fun onResourceReady(
                    resource: GifDrawable?,
                    model: Any?,
                    target: Target<GifDrawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    return false
                }
            }).into(this)
    } catch (e: Exception) {
        // Exceptions from building or starting the request are printed and swallowed, so callers
        // never see the failure.
        e.printStackTrace()
    }
}
