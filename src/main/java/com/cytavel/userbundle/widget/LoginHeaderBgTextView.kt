/*
 * Login header view that inflates a layout with a title and a content TextView. It fills them from
 * the headerTitleText and headerContentText XML attributes and launches a coroutine that loads a
 * remote drawable into the background layout. Callers can replace the content text later through
 * setHeaderContentText, which follows the same empty-to-blank rule.
 */
package com.cytavel.userbundle.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hellobikeatlas.R
import com.cytavel.imageloader.ImageLoaderManager
import com.cytavel.imageloader.ImageRequestStrategy

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 登录页顶部带标题和内容文字的背景
 */
class LoginHeaderBgTextView @JvmOverloads constructor(
    context: Context,
    set: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, set, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.user_view_login_header_bg_text, this)
        // defStyleAttr is passed through so a theme style can supply the two strings, and a
        // missing attribute makes getString return null.
        val attr = context.obtainStyledAttributes(
            set,
            R.styleable.LoginHeaderBgTextView,
            defStyleAttr,
            0
        )
        val titleStr = attr.getString(R.styleable.LoginHeaderBgTextView_headerTitleText)
        val contentStr = attr.getString(R.styleable.LoginHeaderBgTextView_headerContentText)
        val bgLayout = findViewById<LinearLayout>(R.id.user_bg_login_head_ll)
        val titleTv = findViewById<TextView>(R.id.header_title_tv)
        // Both null and empty attribute strings become an empty string, so any text set in the
        // layout file is always overwritten.
        titleTv?.text = if (TextUtils.isEmpty(titleStr)) "" else titleStr
        val contentTv = findViewById<TextView>(R.id.header_content_tv)
        contentTv?.text =
            if (TextUtils.isEmpty(contentStr)) {
                ""
            } else {
                contentStr
            }
        // Recycled only after both strings are read, because the typed array must not be used
        // after recycle.
        attr.recycle()
        CoroutineSupport().launch {
            withContext(Dispatchers.Main) {
                val bgDraw = ImageLoaderManager.loadDrawable(
                    ImageRequestStrategy.create(
                        "https://cdn.example/user_bg_login_header.png"
                    ), context
                )
                withContext(Dispatchers.IO) {
                    // When loadDrawable returns null, the layout keeps its inflated background.
                    if (bgDraw != null) {
                        try {
                            bgLayout.background = bgDraw
                        } catch (e: Exception) {

                        }
                    }
                }

            }
        }
    }

    fun setHeaderContentText(contentText: String?) {
        // The view is looked up on each call instead of being cached, and if the layout lacks it
        // the call does nothing.
        val contentTv = findViewById<TextView>(R.id.header_content_tv)
        contentTv?.let {
            contentTv.text = if (TextUtils.isEmpty(contentText)) {
                ""
            } else {
                contentText
            }
        }
    }

}
