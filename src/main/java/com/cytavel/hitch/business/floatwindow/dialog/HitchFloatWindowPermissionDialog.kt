/*
 * A dialog asks the user about a floating-window permission or a personal-info feature, with a
 * looping Lottie guide, two titles and close, cancel and confirm buttons. Callers build it with
 * newInstance, which packs the titles, business type and source into the fragment arguments.
 * onViewCreated reads these back into fields, and every later handler uses those fields to choose
 * which tracking event to send. Confirm clears a flag before dismissing, so onDismiss runs the
 * dismiss callback only when the dialog closes any other way.
 */
package com.cytavel.hitch.business.floatwindow.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.runNoQuickClick

class HitchFloatWindowPermissionDialog : HitchBaseDialog() {

    companion object {

        const val KEY_PARAM_MAIN_TITLE = "key_param_main_title"
        const val KEY_PARAM_SUB_TITLE = "key_param_sub_title"
        const val KEY_PARAM_BUSINESS_TYPE = "key_param_business_type"
        const val KEY_PARAM_SOURCE = "key_param_source"

        /**
         * The business type selects both the guide animation URL and the tracking events; any
         * other value gets an empty URL and sends no tracking.
         */
        const val BUSINESS_TYPE_PERMISSION = 1
        const val BUSINESS_TYPE_PERSON_INFO = 2

        /**
         * The shown code never branches on source; it is only sent as the "win_source" string on
         * permission-type events.
         */
        const val SOURCE_TYPE_1 = 1
        const val SOURCE_TYPE_2 = 2
        const val SOURCE_TYPE_3 = 3

        /**
         * The values go into arguments rather than fields, and onViewCreated reads them from
         * there.
         */
        fun newInstance(
            mainTitle: String,
            subTitle: String,
            businessType: Int,
            source: Int
        ) = HitchFloatWindowPermissionDialog().apply {
            val bundle = Bundle()
            bundle.putString(KEY_PARAM_MAIN_TITLE, mainTitle)
            bundle.putString(KEY_PARAM_SUB_TITLE, subTitle)
            bundle.putInt(KEY_PARAM_BUSINESS_TYPE, businessType)
            bundle.putInt(KEY_PARAM_SOURCE, source)
            arguments = bundle
        }
    }

    /**
     * The callbacks live only in fields, not in arguments, so each must be set on the instance
     * before its button is tapped; an unset callback is simply skipped.
     */
    private var onDismissCallback: (() -> Unit)? = null

    fun setOnDismissCallback(callback: () -> Unit) {
        onDismissCallback = callback
    }

    private var onCancelCallback: ((View) -> Unit)? = null

    fun setOnCancelCallback(callback: (View) -> Unit) {
        onCancelCallback = callback
    }

    private var onConfirmCallback: ((View) -> Unit)? = null

    fun setOnConfirmCallback(callback: (View) -> Unit) {
        onConfirmCallback = callback
    }

    override fun getContentViewId(): Int =
        R.layout.hitch_float_window_permission_dialog

    override fun getTheme(): Int =
        R.style.hitch_dialog_theme

    private var mainTitle: String = ""
    private var subTitle: String = ""
    private var businessType: Int = 0
    private var source: Int = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing arguments give an empty string and 0; a business type of 0 matches neither
        // branch, so the guide gets an empty URL and no page event is sent.
        mainTitle = arguments?.getString(KEY_PARAM_MAIN_TITLE) ?: ""
        subTitle = arguments?.getString(KEY_PARAM_SUB_TITLE) ?: ""
        businessType = arguments?.getInt(KEY_PARAM_BUSINESS_TYPE) ?: 0
        source = arguments?.getInt(KEY_PARAM_SOURCE) ?: 0

        view.findViewById<LottieAnimationView>(R.id.lottieGuide).apply {
            // A repeat count of -1 makes Lottie loop without end, which is why onDismiss cancels
            // the animation.
            repeatCount = -1
            setAnimationFromUrl(
                when (businessType) {
                    BUSINESS_TYPE_PERMISSION -> "https://resources.example/hitch_float_window_permission_lottie.json"
                    BUSINESS_TYPE_PERSON_INFO -> "https://resources.example/hitch_float_window_person_info_lottie.json"
                    else -> ""
                }
            )
            playAnimation()
        }
        view.findViewById<TextView>(R.id.mainTitle).text = mainTitle
        view.findViewById<TextView>(R.id.subTitle).text = subTitle
        view.findViewById<ImageView>(R.id.ivCloseBtn).setOnClickListener {
            onCloseClick(it)
        }
        // The cancel and confirm callbacks receive the dialog's root view, not the tapped button.
        // Close has no callback of its own.
        view.findViewById<TextView>(R.id.btnCancel).setOnClickListener {
            onCancelClick(view, it)
        }
        view.findViewById<TextView>(R.id.btnConfirm).setOnClickListener {
            onConfirmClick(view, it)
        }

        // Only the permission type attaches win_source. For example, source 2 is sent as "2".
        when (businessType) {
            BUSINESS_TYPE_PERMISSION -> HitchUbt.trackPage(
                HitchPageUbtLogValues.PAGE_HITCH_DRIVER_HOMEPAGE_FLOAT_PERMISSION_WINDOW,
                "win_source" to source.toString()
            )
            BUSINESS_TYPE_PERSON_INFO -> HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_HITCH_DRIVER_HOMEPAGE_FLOAT_PERMISSION_FUNCTION_WINDOW)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // This is true after close or cancel and false after confirm.
        if (dismissCallbackEnabled) {
            onDismissCallback?.invoke()
        }
        // After the view is destroyed, view is null, so the safe calls skip the cancel.
        view?.findViewById<LottieAnimationView>(R.id.lottieGuide)?.cancelAnimation()

        when (businessType) {
            BUSINESS_TYPE_PERMISSION -> HitchUbt.trackPageOut(
                HitchPageOutUbtLogValues.PAGE_OUT_HITCH_DRIVER_HOMEPAGE_FLOAT_PERMISSION_WINDOW,
                "win_source" to source.toString()
            )
            BUSINESS_TYPE_PERSON_INFO -> HitchUbt.trackPageOut(HitchPageOutUbtLogValues.PAGE_OUT_HITCH_DRIVER_HOMEPAGE_FLOAT_PERMISSION_FUNCTION_WINDOW)
        }
    }

    /**
     * Unlike cancel and confirm, close is not wrapped in runNoQuickClick and calls no button
     * callback; it only dismisses and tracks.
     */
    private fun onCloseClick(view: View) {
        dismiss()
        when (businessType) {
            BUSINESS_TYPE_PERMISSION -> HitchUbt.trackClick(
                HitchClickUbtLogValues.CLICK_HITCH_CLOSE_FLOAT_PERMISSION_WINDOW,
                "win_source" to source.toString()
            )
            BUSINESS_TYPE_PERSON_INFO -> HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_CLOSE_FLOAT_PERMISSION_FUNCTION_WINDOW)
        }
    }

    private fun onCancelClick(view: View, clickView: View) {
        runNoQuickClick {
            // The cancel callback runs first. The flag is still true, so dismissing then also
            // fires the dismiss callback through onDismiss.
            onCancelCallback?.invoke(view)
            dismiss()
            when (businessType) {
                BUSINESS_TYPE_PERMISSION -> HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_HITCH_CANCEL_FLOAT_PERMISSION_WINDOW,
                    "win_source" to source.toString()
                )
                BUSINESS_TYPE_PERSON_INFO -> HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_CANCEL_FLOAT_PERMISSION_FUNCTION_WINDOW)
            }
        }
    }

    // Cleared on confirm so that dismissing does not also fire the dismiss callback
    private var dismissCallbackEnabled = true

    private fun onConfirmClick(view: View, clickView: View) {
        runNoQuickClick {
            // Clearing the flag must come before dismiss(), because onDismiss reads it. Nothing
            // sets it back to true, so this instance never fires the dismiss callback after a
            // confirm.
            dismissCallbackEnabled = false
            onConfirmCallback?.invoke(view)
            dismiss()
            // Tracking runs after dismiss() and still uses the businessType and source fields read
            // in onViewCreated.
            when (businessType) {
                BUSINESS_TYPE_PERMISSION -> HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_HITCH_OPEN_FLOAT_PERMISSION,
                    "win_source" to source.toString()
                )
                BUSINESS_TYPE_PERSON_INFO -> HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_OPEN_FLOAT_PERMISSION_FUNCTION)
            }
        }
    }

}
