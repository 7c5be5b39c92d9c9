/*
 * Loads a template-bound image URL into a BorderImageView with Glide. A blank source hides the
 * view. Otherwise render takes one of two paths. In adjust mode it stretches the image and calls
 * markDirty once the drawable is set. In default mode it updates the Yoga node's aspect ratio
 * first and then loads straight into the view. When image retry is enabled, the URL is stored as a
 * view tag and the retry methods reload until an attempt succeeds or three have failed. Each
 * attempt checks that the tag still matches, so a newer render's URL makes older loads give up.
 * Finally the scale type is chosen from the fit option.
 */
package com.cytavel.magiccube.parser.widget

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.ImageViewTarget
import com.bumptech.glide.request.target.Target
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.model.contractmodel.ImageViewModel
import com.cytavel.magiccube.parser.DSLParser
import com.cytavel.magiccube.utils.UIUtils
import com.cytavel.magiccube.utils.YogaUtils
import com.cytavel.magiccube.utils.runLater
import com.cytavel.magiccube.v2.template.Template
import com.cytavel.magiccube.widget.BorderImageView

class ImageWidget(
    context: Context
) : BaseWidget<BorderImageView>(
    context
) {
    /**
     * View-tag key under which the URL that this view should currently show is stored; the retry
     * paths compare against it.
     */
    val srcImageKey = -439023145

    override fun initView(): BorderImageView {
        // The cast throws if viewEngine returns anything other than a BorderImageView.
        return this.viewEngine.createImageView(context) as BorderImageView
    }

    override fun render(baseViewModel: BaseViewModel, template: Template) {
        super.render(baseViewModel, template)
        val model = baseViewModel as? ImageViewModel ?: return
        val src = template.bind(model.src).asString()
        if (src.isNullOrBlank()) {
            // INVISIBLE keeps the view's space in the layout. The early return also skips the fit
            // scale type below.
            view.visibility = View.INVISIBLE
            return
        } else {
            view.visibility = View.VISIBLE
        }
        // Adjust mode is off unless the template binds it to true.
        val adjust = template.bind(model.adjust).asBoolean() ?: false
        if (src?.isNotBlank() == true) {
            if (adjust) {
                view.adjustViewBounds = true
                view.scaleType = android.widget.ImageView.ScaleType.FIT_XY
                // Activity contexts are checked for finishing before Glide starts a load; other
                // contexts load without that check.
                if (context is Activity) {
                    if (!DSLParser.isActivityFinishing(context)) {
                        if (!hasEnableImageRetry()) {
                            // A custom target replaces into(view) so that GIF drawables are
                            // started and markDirty runs once the drawable is in place.
                            Glide.with(context).load(src).dontAnimate().into(object : ImageViewTarget<GlideDrawable>(view) {
                                override fun setResource(resource: GlideDrawable) {
                                    view.setImageDrawable(resource as Drawable)
                                    if (resource is GifDrawable) {
                                        resource.start()
                                    }
                                    markDirty()
                                }
                            })
                        } else {
                            // The tag must be set before the first attempt, because every retry
                            // attempt compares against it.
                            view.setTag(srcImageKey, src)
                            doRenderAdjustImageByRetry(context, src, retryCount = 0)
                        }
                    }

                } else {
                    if (!hasEnableImageRetry()) {
                        Glide.with(context).load(src).dontAnimate().into(object : ImageViewTarget<GlideDrawable>(view) {
                            override fun setResource(resource: GlideDrawable) {
                                view.setImageDrawable(resource as Drawable)
                                if (resource is GifDrawable) {
                                    resource.start()
                                }
                                markDirty()
                            }
                        })
                    } else {
                        view.setTag(srcImageKey, src)
                        doRenderAdjustImageByRetry(context, src, retryCount = 0)
                    }
                }
            } else {
                // The node's aspect ratio is updated from the source and layout before the image
                // loads; nodeAdapter may be null here.
                YogaUtils.updateAspectRatio(nodeAdapter?.node, src, baseViewModel.layout)
                if (context is Activity) {
                    if (!DSLParser.isActivityFinishing(context)) {
                        if (!hasEnableImageRetry()) {
                            Glide.with(context).load(src).dontAnimate().into(view)
                        } else {
                            view.setTag(srcImageKey, src)
                            doRenderDefaultImageByRetry(context, src, retryCount = 0)
                        }
                    }
                } else {
                    if (!hasEnableImageRetry()) {
                        Glide.with(context).load(src).dontAnimate().into(view)
                    } else {
                        view.setTag(srcImageKey, src)
                        doRenderDefaultImageByRetry(context, src, retryCount = 0)
                    }
                }
            }
        }
        // Mapping from fit: contain gives CENTER_INSIDE, cover gives CENTER_CROP and fill gives
        // FIT_XY. aspectFit, a blank value and any unknown value give FIT_CENTER.
        var scaleType = ImageView.ScaleType.FIT_CENTER
        val fit: String? = template.bind(model.fit).asString()
        if (fit.isNullOrBlank()) {
            scaleType = ImageView.ScaleType.FIT_CENTER
        } else {
            when (fit) {
                "contain" -> scaleType = ImageView.ScaleType.CENTER_INSIDE
                "cover" -> scaleType = ImageView.ScaleType.CENTER_CROP
                "fill" -> scaleType = ImageView.ScaleType.FIT_XY
                "aspectFit" -> scaleType = ImageView.ScaleType.FIT_CENTER
                else -> scaleType = ImageView.ScaleType.FIT_CENTER
            }
        }
        // Runs on every render with a non-blank source, so it replaces the FIT_XY set earlier in
        // adjust mode.
        view.scaleType = scaleType
    }

    // 失败重试的策略
    fun doRenderAdjustImageByRetry(context: Context?, src: String, retryCount: Int = 0) {
        // Stops when the context is gone, when the view now wants a different URL, or after
        // attempt 2. Attempts 0, 1 and 2 run, for at most three loads. For example, if all three
        // fail, the call with retryCount 3 returns here.
        if (!UIUtils.isContextAlive(context)) return
        // getTag returns Any?, so != compares with equals; a later render with another URL makes
        // this chain stop.
        if (view.getTag(srcImageKey) != src) return
        if (retryCount > 2) return
        Glide.with(context).load(src).dontAnimate().listener(object : RequestListener<String, GlideDrawable> {
            override fun onException(e: Exception?, model: String?, target: Target<GlideDrawable>?, isFirstResource: Boolean): Boolean {
                // The next attempt is deferred through runLater instead of being started inside
                // Glide's failure callback.
                runLater {
                    doRenderAdjustImageByRetry(context, src, retryCount = retryCount + 1)
                }
                // Returning false lets Glide go on with its usual failure handling for the target.
                return false
            }

            override fun onResourceReady(resource: GlideDrawable?, model: String?, target: Target<GlideDrawable>?, isFromMemoryCache: Boolean, isFirstResource: Boolean): Boolean {
                // Returning false lets Glide hand the resource to the target below.
                return false
            }

        }).into(object : ImageViewTarget<GlideDrawable>(view) {
            override fun setResource(resource: GlideDrawable) {
                // Checked again when the result arrives, so a late load cannot overwrite the image
                // of a newer render.
                if (view.getTag(srcImageKey) == src) {
                    view.setImageDrawable(resource as Drawable)
                    if (resource is GifDrawable) {
                        resource.start()
                    }
                    markDirty()
                }
            }
        })
    }

    fun doRenderDefaultImageByRetry(context: Context?, src: String, retryCount: Int = 0) {
        // Same retry limits as the adjust path, but it loads straight into the view, so GIFs are
        // not started, markDirty is not called and there is no tag check on delivery.
        if (!UIUtils.isContextAlive(context)) return
        if (view.getTag(srcImageKey) != src) return
        if (retryCount > 2) return
        Glide.with(context).load(src).dontAnimate().listener(object : RequestListener<String, GlideDrawable> {
            override fun onException(e: Exception?, model: String?, target: Target<GlideDrawable>?, isFirstResource: Boolean): Boolean {
                runLater {
                    doRenderDefaultImageByRetry(context, src, retryCount = retryCount + 1)
                }
                return false
            }

            override fun onResourceReady(resource: GlideDrawable?, model: String?, target: Target<GlideDrawable>?, isFromMemoryCache: Boolean, isFirstResource: Boolean): Boolean {
                return false
            }

        }).into(view)
    }
}
