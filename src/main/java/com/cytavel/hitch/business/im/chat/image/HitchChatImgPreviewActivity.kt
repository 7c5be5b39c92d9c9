/*
 * Shows one chat image full screen. start passes a local path and a url, either of which may be
 * empty. onCreate reads both from the intent, or from the saved state after recreation. It closes
 * at once if both are empty; otherwise Glide loads the image into the PhotoView, preferring the
 * local file when it exists. The Activity is itself the Glide listener, so a failed load shows a
 * toast. Tapping the image closes the screen. Most lifecycle methods wrap their super call with
 * page tracing calls.
 */
package com.cytavel.hitch.business.im.chat.image

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import com.blankj.utilcode.util.FileUtils
import com.bumptech.glideMock.Glide
import com.bumptech.glideMock.load.DataSource
import com.bumptech.glideMock.load.engine.GlideException
import com.bumptech.glideMock.request.RequestListener
import com.bumptech.glideMock.request.target.Target
import com.efs.sdk.launch.LaunchManager
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.base.HitchBaseActivity
import com.luck.picture.lib.photoview.PhotoView
import com.umeng.pagesdk.PageManger
import java.io.File

class HitchChatImgPreviewActivity : HitchBaseActivity(), RequestListener<Drawable> {

    private var imagePath = ""
    private var imageUrl = ""

    companion object {

        private const val IMAGE_PATH_KEY = "image_path"
        private const val IMAGE_URL_KEY = "image_url"

        /**
         * Both values default to empty; if neither is given, onCreate finishes the screen straight
         * away.
         */
        fun start(activity: Activity, imagePath: String = "", imageUrl: String = "") {
            val intent = Intent(activity, HitchChatImgPreviewActivity::class.java)
            intent.putExtra(IMAGE_PATH_KEY, imagePath)
            intent.putExtra(IMAGE_URL_KEY, imageUrl)
            activity.startActivity(intent)
        }
    }

    override fun getContentView() = R.layout.hitch_chat_img_preview_activity

    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).init()
        // A fresh launch reads the intent; a recreated one reads the values stored by
        // onSaveInstanceState, so the same image comes back after a configuration change.
        if (savedInstanceState == null) {
            imagePath = intent.getStringExtra(IMAGE_PATH_KEY) ?: ""
            imageUrl = intent.getStringExtra(IMAGE_URL_KEY) ?: ""
        } else {
            imagePath = savedInstanceState.getString(IMAGE_PATH_KEY, "")
            imageUrl = savedInstanceState.getString(IMAGE_URL_KEY, "")
        }

        // With nothing to show, the screen closes immediately.
        if (TextUtils.isEmpty(imagePath) && TextUtils.isEmpty(imageUrl)) {
            finish()
        } else {
            // If imagePath does not name an existing file, the url is loaded instead; this
            // Activity is registered as the request listener in both cases.
            findViewById<PhotoView>(R.id.photoView)?.let {
                // local file takes precedence over the remote url
                (if (FileUtils.isFileExists(imagePath)) Glide.with(it).load(File(imagePath))
                else Glide.with(it).load(imageUrl)).listener(this).into(findViewById<PhotoView>(R.id.photoView))
                // Tapping the photo behaves like Back and closes the preview.
                it.setOnPhotoTapListener { _, _, _ -> onBackPressed() }
            }

        }
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the ImmersionBar set up in onCreate.
        ImmersionBar.with(this).destroy()
    }

    /**
     * Shows a toast and returns false, so Glide still carries out its normal failure handling on
     * the target.
     */
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean) = false.also {
        toast("图片加载失败!")
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        PageManger.onTracePageEnd(this, "onPause", true)
    }

    override fun onResourceReady(resource: Drawable, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean) = handleResourceReady(
            resource
            , model
            , target
            , dataSource
            , isFirstResource)

    /**
     * Returns false, so Glide goes on to place the drawable into the PhotoView target as usual.
     */
    fun handleResourceReady(resource: Drawable, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        return false
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        PageManger.onTracePageEnd(this, "onResume", true)
        LaunchManager.onTracePage(this, "page_onResume", false)
    }

    /**
     * Stores both values under the same keys the intent uses; onCreate reads them back when the
     * screen is restored.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(IMAGE_PATH_KEY, imagePath)
        outState.putString(IMAGE_URL_KEY, imageUrl)
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        PageManger.onTracePageEnd(this, "onStart", true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
    }
}
