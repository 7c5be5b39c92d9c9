package com.cytavel.ui.view

import android.view.View
import com.cytavel.ui.util.NoDoubleClickListener

/**
 * Hands a click on to the wrapped listener unless it follows the last one within
 * NoDoubleClickListener.MIN_CLICK_DELAY_TIME; a null listener takes no click.
 */
class HMUINoDoubleOnClickListenerWrapper(private val listener: View.OnClickListener?) : NoDoubleClickListener() {

    override fun onNoDoubleClick(v: View) {
        listener?.onClick(v)
    }
}
