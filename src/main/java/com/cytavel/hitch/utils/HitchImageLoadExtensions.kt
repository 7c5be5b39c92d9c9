package com.cytavel.hitch.utils

import android.app.Activity
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.cytavel.hellobikeatlas.R

/**
 * Loads [url] into this view with Glide. A blank url or a destroyed Activity leaves the view as it
 * is; a placeholder of -1 means none is set.
 */
fun ImageView.loadImageUrl(url: String?, @DrawableRes placeHolderResId: Int = -1) {
    if (url.isNullOrBlank()) return
    val ctx = context ?: return
    if (ctx is Activity && (ctx.isFinishing || ctx.isDestroyed)) return
    val request = Glide.with(ctx).load(url)
    if (placeHolderResId != -1) request.placeholder(placeHolderResId).error(placeHolderResId)
    request.into(this)
}

/**
 * Shows a user's avatar: the url when there is one, else the local placeholder (the caller's, or
 * the default avatar).
 */
fun ImageView.loadAvatar(
    avatarUrl: String?,
    avatarIndex: Int = 1,
    @DrawableRes placeHolderResId: Int = R.drawable.hitch_user_page_avatar_01
) {
    if (avatarUrl.isNullOrBlank()) {
        setImageResource(placeHolderResId)
    } else {
        loadImageUrl(avatarUrl, placeHolderResId)
    }
}
