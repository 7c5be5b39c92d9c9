package com.cytavel.userbundle.business.unreadmessage.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.cytavel.hellobikeatlas.R

/** What the message list shows when it has no messages, with a reload button (empty_reload_tv). */
class EmptyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    init {
        LayoutInflater.from(context).inflate(R.layout.user_view_message_empty, this, true)
    }

    val tvReloadView: TextView? get() = findViewById(R.id.empty_reload_tv)
}
