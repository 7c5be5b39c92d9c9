package com.cytavel.swipecaptchaimpl.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.cytavel.hellobikeatlas.R
import com.cytavel.swipecaptcha.view.SwipeCaptchaView
import com.cytavel.swipecaptchaimpl.listener.OnSwipeCaptchaListener

/**
 * The dialog that holds the slide captcha view (id swipeCaptchaView); HelloSwipeCaptcha binds the
 * pictures and callbacks once it has started.
 */
class SwipeCaptchaDialogFragment : DialogFragment() {

    private var listener: OnSwipeCaptchaListener? = null

    fun setOnSwipeCaptchListener(listener: OnSwipeCaptchaListener?) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return SwipeCaptchaView(inflater.context).apply { id = R.id.swipeCaptchaView }
    }

    fun show(manager: FragmentManager) {
        show(manager, TAG)
    }

    companion object {
        private const val TAG = "SwipeCaptchaDialogFragment"

        @JvmStatic
        fun newInstance() = SwipeCaptchaDialogFragment()
    }
}
