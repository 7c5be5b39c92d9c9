/*
 * Floating panel for the driver safety test. On creation it logs a page view through HitchUbt, and
 * its button runs a caller-supplied block through runDelayed.
 */
package com.cytavel.hitch.business.main.driver.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.cytavel.support.kotlin.extensions.runDelayed
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.databinding.HitchDialogDriverExamRemainBinding
import com.cytavel.hitch.ubt.HitchPageUbtLogValues

class HitchSafetyExamRemainView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {


    /**
     * Declared before the init block, so the layout is already inflated when init() attaches the
     * button listener.
     */
    private val binding = HitchDialogDriverExamRemainBinding.inflate(LayoutInflater.from(context), this, true)

    private var callbackBlock: (() -> Unit)? = null

    init {
        init()
    }

    private fun init() {
        HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_DRIV_SAFETY_TEST_FLOAT)
        binding.button.setOnClickListener {
            runDelayed {
                // The block is read when the delayed run fires, so setCallback may be called after
                // construction. A null block means the tap does nothing.
                callbackBlock?.invoke()
            }
        }
    }

    fun setCallback(block: (() -> Unit)?) {
        this.callbackBlock = block
    }
}
