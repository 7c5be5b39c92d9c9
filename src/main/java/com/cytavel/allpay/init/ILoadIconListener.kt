/*
 * Declares icon loading from a URL: returned as a Drawable, or loaded directly into a given
 * ImageView.
 */
package com.cytavel.allpay.init

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView

interface ILoadIconListener {

    // method of loading icons
    fun loadIconDrawable(context: Context, url: String): Drawable

    fun loadIconInto(context: Context, url: String, imageView: ImageView)

}
