/*
 * A Dialog that shows either a progress-bar layout (TYPE_LOADING) or an icon-plus-tip layout for
 * the alert, failed and success types, built through the nested Builder. showDialog and
 * showAutoDismiss build the dialog, return without showing it when the activity is destroyed, and
 * otherwise show it and post a delayed dismiss on a Handler. Note that createDialog defaults to
 * TYPE_LOADING while both helpers default to TYPE_ALERT.
 */
package com.cytavel.hitch.business.main.driver.auth

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.DeviceUtils
import com.cytavel.hellobikeatlas.R
import com.cytavel.ui.widget.HMUICircularProgressBar

@Deprecated(message = "尽量使用hmui组件里面的LoadingDialog")
class EcoAuthLoadingDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {
    companion object {
        /**
         * The default auto-dismiss delay of one second; showAutoDismiss always uses it, while
         * showDialog lets callers pass another delay.
         */
        private const val DISMISS_DELAY_MS: Long = 1000L
        /**
         * Any type other than TYPE_LOADING uses the icon layout; a value outside 0, 2 and 3 shows
         * that layout with no icon background.
         */
        const val TYPE_ALERT = 0
        const val TYPE_LOADING = 1
        const val TYPE_FAILED = 2
        const val TYPE_SUCCESS = 3

        fun showDialog(
            context: Activity,
            tipWord: String,
            type: Int = TYPE_ALERT,
            delay: Long = DISMISS_DELAY_MS,
            onDismiss: (() -> Unit)? = null,
            canceledOnTouchOutside: Boolean = true,
            cancelable: Boolean = true
        ): Dialog? {
            val dialog = Builder(context).withTipWord(tipWord).createDialog(type)
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)
            dialog.setCancelable(cancelable)
            // The dialog is built before this check, but when the activity is destroyed it is
            // never shown and null is returned.
            if (context.isDestroyed) return null
            dialog.show()
            // The no-argument Handler binds to the calling thread's Looper, so this must run on a
            // thread that has one, such as the main thread.
            Handler().postDelayed(
                { dismissThenCall(dialog, onDismiss) },
                delay
            )
            return dialog
        }

        /**
         * onDismiss runs only if the dialog is still up. For example, if the user cancels it at
         * 500 ms, then at 1000 ms isShowing is false and the callback is skipped.
         */
        private fun dismissThenCall(dialog: EcoAuthLoadingDialog, onDismiss: (() -> Unit)?) {
            if (dialog.isShowing) {
                dialog.dismiss()
                onDismiss?.invoke()
            }
        }


        /**
         * Like showDialog, but with a fixed delay, no callback, always cancelable and no return
         * value.
         */
        fun showAutoDismiss(
            context: Activity,
            tipWord: String,
            type: Int = TYPE_ALERT
        ) {
            val dialog = Builder(context).withTipWord(tipWord).createDialog(type)
            dialog.setCanceledOnTouchOutside(true)
            dialog.setCancelable(true)
            if (context.isDestroyed) return
            dialog.show()
            Handler().postDelayed({
                dialog.dismissIfShowing()
            }, DISMISS_DELAY_MS)
        }

        private fun EcoAuthLoadingDialog.dismissIfShowing() {
            if (this.isShowing) {
                this.dismiss()
            }
        }

    }

    class Builder(val context: Context) {
        var tipWord: String =
            "加载中"
        var cancelable = true

        fun withTipWord(tipWord: String): Builder {
            this.tipWord = tipWord
            return this
        }

        fun withCancelable(cancelable: Boolean): Builder {
            this.cancelable = cancelable
            return this
        }

        /**
         * Uses the one-argument constructor, so every dialog gets the HMUI_TipDialog theme.
         */
        fun createDialog(type: Int = TYPE_LOADING): EcoAuthLoadingDialog {
            val dialog = EcoAuthLoadingDialog(
                context)
            dialog.setCancelable(cancelable)
            if (type == TYPE_LOADING)  {
                dialog.setContentView(R.layout.hitch_dialog_driver_auth_loading)
                try {
                    // For one specific device model reporting SDK version name "10", the progress
                    // bar is switched to a software layer. Exceptions are only printed, so the
                    // dialog is still returned.
                    if (DeviceUtils.getModel() == "Redmi 8A" && DeviceUtils.getSDKVersionName() == "10") {
                        dialog.findViewById<HMUICircularProgressBar>(R.id.hm_progress_bar)
                            ?.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            } else {
                dialog.setContentView(R.layout.hitch_dialog_driver_auth_layout)
                val backImg = dialog.findViewById<ImageView>(R.id.authImg)
                when (type) {
                    TYPE_ALERT -> {
                        backImg.setBackgroundResource(R.drawable.hitch_pop_icon_alert)
                    }
                    TYPE_FAILED -> {
                        backImg.setBackgroundResource(R.drawable.hitch_pop_icon_failed)
                    }
                    TYPE_SUCCESS -> {
                        backImg.setBackgroundResource(R.drawable.hitch_pop_icon_success)
                    }
                }
            }
            // Both layouts must contain tv_tip; an empty tipWord hides it, and if withTipWord is
            // never called the Builder's default word is shown.
            val titleView =
                dialog.findViewById<TextView>(R.id.tv_tip)
            titleView.text = tipWord
            titleView.visibility = if (tipWord.isNotEmpty()) View.VISIBLE else View.GONE
            return dialog
        }
    }

    /**
     * Supplies the default tip-dialog theme for callers that give only a context.
     */
    constructor(context: Context) : this(context, R.style.HMUI_TipDialog)

}
