package com.cytavel.userbundle.business.medal.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.cytavel.hellobikeatlas.R

/**
 * Shown in place of the medal ranking when it could not be loaded, with a button to try again.
 */
class MedalNetErrorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.user_view_medal_net_error, this, true)
    }

    fun setOnBtnClick(onClick: () -> Unit) {
        findViewById<View>(R.id.btnRetry).setOnClickListener { onClick() }
    }
}
