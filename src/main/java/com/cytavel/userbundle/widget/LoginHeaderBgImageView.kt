/*
 * Builds the login header from a layout and picks one of two title images from a stored boolean
 * flag. It then loads a remote background image on the IO dispatcher and applies it to the inner
 * LinearLayout on the main dispatcher once the image is ready.
 */
package com.cytavel.userbundle.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hellobikeatlas.R
import com.cytavel.imageloader.ImageLoaderManager
import com.cytavel.imageloader.ImageRequestStrategy
import com.cytavel.publicbundle.sp.SPHandle

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 登录module顶部背景图片
 */

class LoginHeaderBgImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(getContext())
            .inflate(R.layout.user_view_login_header_bg_image, this)

        val bgLy = findViewById<LinearLayout>(R.id.user_login_blue_bg_ll)
        val loginText = findViewById<ImageView>(R.id.loginTitleIv)

        // When the stored flag is true the second-login title image is used, otherwise the
        // first-login one.
        if (SPHandle.getInstance(context, "sp_hello_bike_app").getBoolean("is_app_not_first_login")) {
            loginText?.setImageResource(R.drawable.user_icon_second_login_text)
        } else {
            loginText?.setImageResource(R.drawable.user_icon_first_login_text)
        }

        // Until the download finishes the view keeps the background from its layout, and a null
        // drawable leaves that background unchanged.
        CoroutineSupport().launch {

            withContext(Dispatchers.IO) {
                val bgDraw = ImageLoaderManager.loadDrawable(ImageRequestStrategy.create("https://cdn.example/user_bg_login_header.png"), context)
                // The switch back to Main is needed because view properties such as background are
                // set on the UI thread.
                withContext(Dispatchers.Main) {
                    if (bgDraw != null) {
                        try {
                            bgLy.background = bgDraw
                        } catch (e: Exception) {

                        }
                    }
                }

            }

        }

    }
}
