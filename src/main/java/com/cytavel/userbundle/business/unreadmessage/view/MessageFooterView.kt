package com.cytavel.userbundle.business.unreadmessage.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.cytavel.hellobikeatlas.R

/** The end-of-list line under the last page of messages. */
class MessageFooterView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    init {
        LayoutInflater.from(context).inflate(R.layout.user_view_message_footer, this, true)
    }
}
