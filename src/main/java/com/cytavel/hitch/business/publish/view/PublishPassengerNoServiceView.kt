/*
 * Fixed panel for the passenger publish screen shown when there is no service. On construction it
 * inflates its layout into itself, resizes the icon and loads a remote image into it. Callers only
 * set the message text.
 */
package com.cytavel.hitch.business.publish.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.utils.loadImageUrl

class PublishPassengerNoServiceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.hitch_view_publish_passenger_no_service, this, true)
        findViewById<ImageView>(R.id.ivIcon)?.apply {
            (layoutParams as? LinearLayout.LayoutParams)?.let {
                it.width = 344
                it.height = 279
                layoutParams = it
            }

            loadImageUrl("https://resource.example/hitch_publish_passenger_no_service.webp")
        }
    }

    fun setNoServiceMsgText(msg: String) {
        // Unlike init, this lookup has no null check, so the inflated layout must contain
        // noServiceTxt.
        findViewById<TextView>(R.id.noServiceTxt).text = msg
    }
}
