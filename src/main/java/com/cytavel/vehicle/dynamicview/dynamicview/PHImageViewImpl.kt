/*
 * Shows an image from "imgUrl" in the data map as a full-width ImageView loaded with Glide.
 * Tapping it opens "jumpUrl" through WebStarter, and the router registers it under key "6". The
 * container is told only of failure, when imgUrl is empty; this class never calls handlerSuccess.
 * Custom method calls are ignored.
 */
package com.cytavel.vehicle.dynamicview.dynamicview

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.lifecycle.LifecycleCoroutineScope
import com.bumptech.glide.Glide
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.viewkit.atom.dynamicview.AdViewType
import com.cytavel.viewkit.atom.dynamicview.DynamicViewContainerCommonGetInterceptor
import com.cytavel.viewkit.atom.dynamicview.HLPHDynamicViewContainer
import com.cytavel.viewkit.atom.dynamicview.HLPHDynamicViewInterface
import com.sankuai.waimai.router.annotation.RouterService

@RouterService(interfaces = [HLPHDynamicViewInterface::class], key = ["6"])
class PHImageViewImpl : HLPHDynamicViewInterface {

    /**
     * A placeholder of -1 means none is set; getView calls this without one.
     */
    private fun setUrl(imageView: ImageView, url: String, @DrawableRes placeHolderResId: Int = -1) {
        if (url.isNotEmpty() && imageView.context != null) {
            if (imageView.context is Activity) {
                // The load is skipped for a destroyed activity, and the view then stays empty.
                if ((imageView.context as Activity).isDestroyed) {
                    return
                }
            }
            val builder = Glide.with(imageView.context).load(url)
            if (placeHolderResId != -1) {
                builder.placeholder(placeHolderResId).error(placeHolderResId)
            }
            builder.into(imageView)
        }
    }

    override fun callCustomMethod(methodName: String, params: List<Any>?) {
        //do nothing
    }

    override fun getType(): Int {
        return AdViewType.ImageView.value
    }

    override fun getView(
        context: Context,
        container: HLPHDynamicViewContainer,
        data: HashMap<String, Any>?,
        coroutine: LifecycleCoroutineScope
    ): View? {
        // A missing or non-string value is treated as an empty string.
        val imgUrl = data?.get("imgUrl") as? String ?: ""
        if (imgUrl.isEmpty()) {
            // No view is returned in this case, and the failure code is -1.
            container.handlerFailed(AdViewType.ImageView.value, -1, "imgUrl is empty")
            return null
        }
        // When empty, the click listener below does nothing.
        val jumpUrl = data?.get("jumpUrl") as? String ?: ""

        val imageView = ImageView(context)
        val layoutParams =
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        imageView.layoutParams = layoutParams
        setUrl(imageView, imgUrl)
        imageView.setOnClickListener {
            if (jumpUrl.isNotEmpty()) {
                // The URL is trimmed before it is opened.
                WebStarter.with(context).setUrl(jumpUrl.trim()).start()
            }
        }
        return imageView
    }
}
