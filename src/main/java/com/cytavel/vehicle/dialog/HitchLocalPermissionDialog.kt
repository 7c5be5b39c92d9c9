/*
 * Shows a location-permission prompt with an animation, a main title, a subtitle, a button that
 * opens the system settings, an optional cancel button and a close icon. A caller creates it with
 * newInstance, then sets titles, callbacks and tracking parameters through the chainable setters
 * before showing it. onViewCreated binds the views, fills in the texts and wires the three click
 * handlers. Each click dismisses the dialog, runs its callback and logs a click event with
 * ubtParam, which the page and page-out events also use.
 */
package com.cytavel.vehicle.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import com.cytavel.support.kotlin.extensions.runWithDelay
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.databinding.HitchLocalPermissionDialogBinding
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.publicbundle.logger.Logger
import com.yanzhenjie.permission.AndPermission
import java.util.HashMap

class HitchLocalPermissionDialog : HitchBaseDialog() {

    private var mainTitle: String? = null

    private var subTitle: String? = null

    /**
     * Assigned only from the arguments bundle in onViewCreated, so newInstance is the way to set
     * it.
     */
    private var isShowCancelTv = false

    internal var positiveClickFunction: ((View) -> Unit)? = null

    /**
     * Runs when the user returns from the system settings screen that the settings button opens.
     */
    internal var settingsComeBackFunction: (() -> Unit)? = null

    internal var negativeClickFunction: ((View) -> Unit)? = null

    /**
     * Shared by every tracking call here: page, page-out and all three clicks.
     */
    internal var ubtParam = HashMap<String, String>()

    private lateinit var binding: HitchLocalPermissionDialogBinding

    override fun dismiss() {
        super.dismiss()
        Logger.d("HitchLocalPermissionDialog", "dismiss")
    }

    override fun getContentViewId(): Int {
        return R.layout.hitch_local_permission_dialog
    }

    override fun getTheme(): Int {
        return R.style.hitch_dialog_theme
    }

    /**
     * The isInitialized check avoids a lateinit access error if the dialog is dismissed before
     * onViewCreated has assigned binding.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (::binding.isInitialized) {
            binding.lottieView.cancelAnimation()
        }
        Logger.d("HitchLocalPermissionDialog", "onDismiss")
        HitchUbt.trackPageOutHash(HitchPageOutUbtLogValues.PAGE_OUT_LOC_AUTHOR_POP, ubtParam)
    }

    /**
     * Logs a page event on every resume, so it can fire more than once while the dialog is
     * showing.
     */
    override fun onResume() {
        super.onResume()
        HitchUbt.trackPageHash(HitchPageUbtLogValues.PAGE_LOC_AUTHOR_POP, ubtParam)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val rootView: ViewGroup = rootView
        // Binds the first child of the base dialog's root view, so the layout's top view must be
        // that child.
        binding = HitchLocalPermissionDialogBinding.bind(rootView.getChildAt(0))
        // Missing arguments or a missing key give false, which hides the cancel button.
        isShowCancelTv = arguments?.getBoolean(IS_CANCEL_KEY) ?: false
        binding.tvCancel.visibility = if (isShowCancelTv) View.VISIBLE else View.GONE
        binding.lottieView.setAnimationFromUrl("https://cdn.example/hitch_driver_local_permission_anim.json")
        // Titles are read only here, so setMainTitle and setSubTitle must be called before the
        // view is created. A null title falls back to the fixed default text.
        binding.tvMainTitle.text = mainTitle ?: "请开启定位权限"
        binding.tvSubTitle.text = subTitle
            ?: "暂时无法接单，请始终允许定位权限"
        // Left-align the subtitle once it wraps, otherwise keep it centered
        binding.tvSubTitle.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            // The listener removes itself after the first layout pass, so the gravity is chosen
            // once. A subtitle that wraps to two lines becomes left-aligned, while a one-line
            // subtitle stays centered.
            override fun onGlobalLayout() {
                if (binding.tvSubTitle.lineCount > 1) {
                    binding.tvSubTitle.gravity = Gravity.LEFT
                } else {
                    binding.tvSubTitle.gravity = Gravity.CENTER
                }
                binding.tvSubTitle.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
        binding.tvGoSetting.setOnClickListener {
            // The order is dismiss, open settings, run the positive callback, then log. The
            // positive callback gets the clicked button view.
            runWithDelay {
                dismiss()
                AndPermission.with(context).runtime().setting().onComeback {
                    settingsComeBackFunction?.invoke()
                }.start()
                positiveClickFunction?.invoke(it)
                HitchUbt.trackClickHash(
                    HitchClickUbtLogValues.CLICK_GO_SETTING,
                    ubtParam
                )
            }
        }

        binding.tvCancel.setOnClickListener {
            runWithDelay {
                dismiss()
                negativeClickFunction?.invoke(it)
                HitchUbt.trackClickHash(
                    HitchClickUbtLogValues.CLICK_NO_SETTING,
                    ubtParam
                )
            }
        }
        binding.lottieView.playAnimation()
        // The close icon only dismisses and logs. It runs neither the positive nor the negative
        // callback.
        binding.ivClose.setOnClickListener {
            runWithDelay {
                dismiss()
                HitchUbt.trackClickHash(
                    HitchClickUbtLogValues.CLICK_CLOSE_DIALOG,
                    ubtParam
                )
            }
        }
    }

    /**
     * Each setter stores its value in a field and returns this for chaining.
     */
    fun setMainTitle(mainTitle: String): HitchLocalPermissionDialog {
        this.mainTitle = mainTitle
        return this
    }

    fun setSubTitle(subTitle: String): HitchLocalPermissionDialog {
        this.subTitle = subTitle
        return this
    }

    fun setPositiveClickFunction(function: (View) -> Unit): HitchLocalPermissionDialog {
        this.positiveClickFunction = function
        return this
    }

    fun setSettingsComebackFunction(function: () -> Unit): HitchLocalPermissionDialog {
        this.settingsComeBackFunction = function
        return this
    }

    fun setNegativeClickFunction(function: (View) -> Unit): HitchLocalPermissionDialog {
        this.negativeClickFunction = function
        return this
    }

    fun setUbtParam(ubtParam: HashMap<String, String>): HitchLocalPermissionDialog {
        this.ubtParam = ubtParam
        return this
    }

    companion object {
        private const val IS_CANCEL_KEY = "local_permission_is_cancel"
        /**
         * Only the cancel flag goes into the arguments bundle. Titles, callbacks and tracking
         * parameters live only in fields.
         */
        fun newInstance(isShowCancel: Boolean): HitchLocalPermissionDialog {
            return HitchLocalPermissionDialog().apply {
                arguments = Bundle().apply {
                    putBoolean(IS_CANCEL_KEY, isShowCancel)
                }
            }
        }
    }

}
