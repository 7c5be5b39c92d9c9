package com.cytavel.imageloader.target

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import com.bumptech.glideMock.request.target.DrawableImageViewTarget

/**
 * Puts the loaded image in the ImageView, with its corners rounded to cornersRadius pixels when
 * that is above 0 and the image is a bitmap.
 */
class HelloViewTarget(view: ImageView, private val cornersRadius: Int) : DrawableImageViewTarget(view) {

    override fun setResource(resource: Drawable?) {
        if (cornersRadius > 0 && resource is BitmapDrawable && resource.bitmap != null) {
            val rounded = RoundedBitmapDrawableFactory.create(view.resources, resource.bitmap)
            rounded.cornerRadius = cornersRadius.toFloat()
            super.setResource(rounded)
        } else {
            super.setResource(resource)
        }
    }
}
