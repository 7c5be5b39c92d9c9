/*
 * FrameLayout that inflates user_empty_view into itself and forwards clicks on actionTv to
 * viewClickCallback.onClickRefreshBtn.
 */
package com.cytavel.userbundle.business.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.cytavel.hellobikeatlas.R

class UserEmptyView : FrameLayout {
    var viewClickCallback: ViewClickCallback? = null
    private var actionTv: TextView? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * The other constructors chain to this one, so inflation and listener setup run once whichever
     * constructor is used.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.user_empty_view, this)
        actionTv = findViewById(R.id.actionTv)
        actionTv?.setOnClickListener {
            // The callback is read at click time, so it can be set after construction; a click
            // with no callback does nothing.
            viewClickCallback?.onClickRefreshBtn()
        }
    }

    interface ViewClickCallback {
        fun onClickRefreshBtn()
    }
}
