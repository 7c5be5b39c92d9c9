/*
 * Loads an image from a URL with Glide and sets it as the TextView's top compound drawable at its
 * intrinsic size.
 */
package com.cytavel.userbundle.utils

import android.graphics.drawable.Drawable
import android.widget.TextView
import com.bumptech.glideMock.Glide
import com.bumptech.glideMock.request.target.CustomTarget
import com.bumptech.glideMock.request.transition.Transition

object ResImageUpCloudUtil {

    /**
     * @param url String 　图片网络地址
     * @param view TextView　目标view
     */
    fun initCouponDrawableTopImg(view: TextView?, url: String?) {
        // A null view or blank URL does nothing.
        if (view == null || url.isNullOrBlank()) return
        // Exceptions while starting the load are swallowed.
        try {
            Glide.with(view)
                .load(url)
                .into(object : CustomTarget<Drawable>() {
                    override fun onResourceReady(
                        resource: Drawable,
                        transition: Transition<in Drawable?>?
                    ) {
                        view.setCompoundDrawablesWithIntrinsicBounds(null, resource, null, null)
                    }

                    // Nothing is detached on clear, so the last drawable stays on the view.
                    override fun onLoadCleared(drawable: Drawable?) {
                    }

                })
        } catch (e: Exception) {

        }

    }
}
