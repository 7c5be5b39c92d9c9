/*
 * A FrameLayout overlay that switches between three states: a loading animation with a title, a
 * lazily inflated error panel with a retry button, and hidden. The public methods set status and
 * call refresh, which applies that state to the child views. Status starts as loading, but nothing
 * is applied until one of those methods runs.
 */
package com.cytavel.userbundle.business.mev2.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.imageloader.ImageLoaderManager
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.ads.widget.SafeLottieAnimationView

class ErrorOrLoadingView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet
) : FrameLayout(context, attributeSet) {

    companion object {
        private const val LOADING_STATUS = 1
        private const val ERROR_STATUS = 2
        private const val HIDE_STATUS = 3
        private const val ERROR_IMG_URL = "https://resource.cdn.example/user_medal_icon_ranking_net_error.webp"
    }

    private var lottieLoadingView: SafeLottieAnimationView? = null
    private var loadTitleTv:TextView? = null
    private var errorInfoView: ViewStub? = null
    var vgContainer:ViewGroup? = null

    private var status = LOADING_STATUS

    var reloadCallback: (() -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.user_me_v2_error_loading, this, true)
        lottieLoadingView = findViewById(R.id.lottieLoadingView)
        loadTitleTv = findViewById(R.id.loadTitleTv)
        vgContainer = findViewById(R.id.vgContainer)
    }

    /**
     * Searches from rootView, not from this view, for the error image and loads the fixed error
     * picture into it.
     */
    private fun handleErrorIv() {
        rootView?.findViewById<ImageView>(R.id.errorIv)?.apply {
            ImageLoaderManager.loadImage(ERROR_IMG_URL, this)
        }
    }

    private fun refresh() {
        when(status) {
            LOADING_STATUS -> {
                this@ErrorOrLoadingView.show()
                lottieLoadingView?.apply {
                    this.show()
                }
                loadTitleTv?.apply {
                    this.show()
                }
                // Before the first error the stub is still null, so there is nothing to hide.
                errorInfoView?.apply {
                    this.hide()
                }
            }
            ERROR_STATUS -> {
                this@ErrorOrLoadingView.show()
                lottieLoadingView?.apply {
                    this.hide()
                }
                loadTitleTv?.apply {
                    this.hide()
                }
                // The stub is inflated, the image loaded and the retry click wired only on the
                // first error; later errors just show it again.
                if (errorInfoView == null) {
                    errorInfoView = findViewById(R.id.errorInfoView)
                    errorInfoView?.inflate()
                    findViewById<ViewGroup>(R.id.errorLayout).let {

                    }
                    // 加载全局错误图片
                    handleErrorIv()
                    // 加载重试点击事件
                    findViewById<TextView>(R.id.reloadTv)?.apply {
                        setOnClickListener {
                            // The callback is read at click time, so it may be set or changed
                            // after the panel is inflated.
                            reloadCallback?.invoke()
                        }
                    }
                }
                errorInfoView?.apply {
                    this.show()
                }
            }
            // The cast makes the call resolve to the View extension hide rather than this class's
            // own hide, which would set the status and call refresh again, recursing.
            HIDE_STATUS -> {
                (this@ErrorOrLoadingView as View).hide()
            }
        }
    }

    fun hide() {
        status = HIDE_STATUS
        refresh()
    }

    fun loadError() {
        status = ERROR_STATUS
        refresh()
    }

    fun loading() {
        status = LOADING_STATUS
        refresh()
    }
}
