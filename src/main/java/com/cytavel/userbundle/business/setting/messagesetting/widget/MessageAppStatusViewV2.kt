package com.cytavel.userbundle.business.setting.messagesetting.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.hellobikeatlas.R

/**
 * The body of the dialog that shows how messages look while the app is open or closed: a text and
 * a picture.
 */
class MessageAppStatusViewV2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.user_view_message_app_status, this)
    }

    fun setupView(content: String, imageId: Int) {
        findViewById<TextView>(R.id.message_app_status_content).text = content
        findViewById<ImageView>(R.id.message_app_status_image).setImageResource(imageId)
    }
}
