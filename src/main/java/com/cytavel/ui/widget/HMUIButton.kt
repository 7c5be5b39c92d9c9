/*
 * A button base that, on API 21 and above, removes the state list animator so no state-driven
 * animation runs on press, and passes every click listener through
 * HMUINoDoubleOnClickListenerWrapper before the platform stores it.
 */
package com.cytavel.ui.widget

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import com.cytavel.ui.view.HMUINoDoubleOnClickListenerWrapper

open class HMUIButton : AppCompatButton {

    constructor(context: Context) : super(context) {
        init()
    }


    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    /**
     * Every constructor calls this after the superclass is built; an override drops the animator
     * removal unless it calls super.
     */
    protected open fun init() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setStateListAnimator(null)
        }
    }

    /**
     * Null is wrapped too, so the view always gets a listener object and becomes clickable.
     */
    override fun setOnClickListener(l: View.OnClickListener?) {
        super.setOnClickListener(HMUINoDoubleOnClickListenerWrapper(l))
    }
}
