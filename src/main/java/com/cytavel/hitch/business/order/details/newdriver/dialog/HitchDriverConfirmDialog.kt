/*
 * Bottom-sheet confirmation dialog with a hint, a title, a tappable subtitle and two weighted
 * buttons. Callers configure it through chained setters that only store values in fields.
 * onViewCreated then applies the cancel flag, and bindViews copies the fields into the layout, so
 * all configuration must happen before the view is created. Taps go to the single Callback, and
 * either button tap then dismisses the dialog. newInnerNaviDialog builds one preset instance whose
 * Callback wires in tracking, a web page and a follow-up dialog.
 */
package com.cytavel.hitch.business.order.details.newdriver.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.order.navigation.HitchNavigationManager
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import java.util.HashMap

/**
 * Description : 司机 - 确认dialog
 */

class HitchDriverConfirmDialog : HitchBaseDialog() {

    private var hint: CharSequence = ""         // 提示信息
    private var title: CharSequence = ""        // 标题
    private var subTitle: CharSequence = ""     // 副标题
    private var leftButton: CharSequence = ""   // 左边按钮
    private var rightButton: CharSequence = ""  // 右边按钮
    /**
     * Layout weights for the left and right buttons. A first value of 0 hides the left button, and
     * a second value of 0 or less falls back to weight 1 for the right button.
     */
    private var buttonRatio = 1 to 1            // 左右比例
    /**
     * Copied to both isCancelable and isCanceledOnTouchOutside in onViewCreated, so false blocks
     * back-press and outside-tap dismissal alike.
     */
    private var cancelable = false

    /**
     * Optional. When it is null, the buttons still dismiss the dialog, and subtitle taps do
     * nothing.
     */
    private var callback: Callback? = null

    companion object {
        /**
         * Records the exposure event as soon as the dialog is built, not when it is shown. The
         * same ubtParams map is sent with every click event logged later. onDismiss is invoked
         * only when the follow-up dialog from the right button closes; a left-button tap calls
         * onLeftPicked instead.
         */
        fun newInnerNaviDialog(
            context: Context,
            onDismiss: (() -> Unit)? = null,
            onLeftPicked: (() -> Unit)? = null,
            ubtParams: HashMap<String, String> = hashMapOf()
        ): HitchDriverConfirmDialog {
            HitchUbt.trackExposeHash(HitchExposeUbtLogValues.EXPOSE_HITCH_DRIV_REMINDER_NAVI, ubtParams)
            return HitchDriverConfirmDialog()
                .setHint("内置导航由高德提供")
                .setTitle("推荐默认使用内置导航")
                .setSubTitle("车费到账快，判责更准确")
                .setLeftButton("暂不使用")
                .setRightButton("去使用")
                .setButtonRatio(1 to 2)
                .setCancelableFlag(false)
                .setCallback(object : Callback {
                    override fun onExplainClick() {
                        HitchWebStarter.instance.startUrl(
                            context,
                            HitchH5Helper.getMainH5Url("pos-report-rules")
                        )
                        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_DRIV_REMINDER_EXPLAIN2, ubtParams)
                    }

                    override fun onLeftButtonPicked() {
                        // The caller's handler runs before the click event is logged. The dialog
                        // is dismissed afterwards by onLeftButtonClick.
                        onLeftPicked?.invoke()
                        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_DRIV_REMINDER_POPUP2, ubtParams)
                    }

                    override fun onRightButtonPicked() {
                        HitchNavigationManager.create(context).openDefaultNaviCategory("1")
                        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_DRIV_REMINDER_POPUP2_CHOOSE, ubtParams)
                        // The follow-up dialog is independent of this one, which is dismissed
                        // right after this callback returns, so onDismiss is tied to the follow-up
                        // dialog's lifetime.
                        HMUIDialogHelper.Builder02(context)
                            .setTitle("已将默认导航设置为内置导航")
                            .setMessage("可至个人中心-出行偏好-默认导航进行修改")
                            .addButton(
                                IDialogContentProvider.ButtonParams().apply {
                                    setText("知道了")
                                }
                            )
                            .build()
                            .apply {
                                setOnDismissListener {
                                    onDismiss?.invoke()
                                }
                                show()
                            }
                    }
                })
        }
    }

    /**
     * Every method has an empty default, so an implementer overrides only the events it needs.
     */
    interface Callback {
        /**
         * 点击了副标题或其箭头
         */
        fun onExplainClick() {}

        /**
         * 点击了左边按钮
         */
        fun onLeftButtonPicked() {}

        /**
         * 点击了右边按钮
         */
        fun onRightButtonPicked() {}
    }

    fun setCallback(callback: Callback): HitchDriverConfirmDialog {
        this.callback = callback
        return this
    }

    fun setHint(hint: CharSequence): HitchDriverConfirmDialog {
        this.hint = hint
        return this
    }

    fun setTitle(title: CharSequence): HitchDriverConfirmDialog {
        this.title = title
        return this
    }

    fun setSubTitle(subTitle: CharSequence): HitchDriverConfirmDialog {
        this.subTitle = subTitle
        return this
    }

    fun setLeftButton(leftButton: CharSequence): HitchDriverConfirmDialog {
        this.leftButton = leftButton
        return this
    }

    fun setRightButton(rightButton: CharSequence): HitchDriverConfirmDialog {
        this.rightButton = rightButton
        return this
    }

    /**
     * Example: 1 to 2 gives the left button weight 1 and the right button weight 2. 0 to 1 hides
     * the left button and leaves the right one alone in the row.
     */
    fun setButtonRatio(pair: Pair<Int, Int>): HitchDriverConfirmDialog {
        this.buttonRatio = pair
        return this
    }

    fun setCancelableFlag(cancelable: Boolean): HitchDriverConfirmDialog {
        this.cancelable = cancelable
        return this
    }

    override fun getContentViewId(): Int = R.layout.hitch_dialog_driver_confirm

    override fun getTheme(): Int = R.style.HitchBottomSheetDialogTheme

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Applied here rather than in the setter, so the flag must be set before the view is
        // created to take effect.
        isCancelable = cancelable
        isCanceledOnTouchOutside = cancelable
        bindViews()
    }

    override fun useBottomSheet(): Boolean = true

    /**
     * This method is public, so it can be called again to push changed fields into existing views.
     * Every lookup goes through view?, so calling it before the view exists does nothing.
     */
    fun bindViews() {
        view?.findViewById<TextView>(R.id.tvHint)?.setText(hint)

        view?.findViewById<TextView>(R.id.tvTitle)?.setText(title)

        view?.findViewById<TextView>(R.id.tvSubTitle)?.apply {
            setText(subTitle)
            setOnClickListener(this@HitchDriverConfirmDialog::onSubTitleClick)
        }
        // The subtitle and its arrow both report onExplainClick, so either tap target opens the
        // explanation.
        view?.findViewById<ImageView>(R.id.ivSubTitleArrow)?.setOnClickListener(this@HitchDriverConfirmDialog::onSubTitleArrowClick)

        view?.findViewById<TextView>(R.id.tvLeftButton)?.apply {
            // Even a hidden left button still gets its text and listener below. The cast assumes
            // both buttons sit in a LinearLayout; any other parent throws ClassCastException.
            if (buttonRatio.first == 0) {
                isVisible = false
            } else {
                isVisible = true
                (layoutParams as LinearLayout.LayoutParams).apply {
                    weight = buttonRatio.first.toFloat()
                    // Reassigning the params makes the view apply the new weight.
                    layoutParams = this
                }
            }
            setText(leftButton)
            setOnClickListener(this@HitchDriverConfirmDialog::onLeftButtonClick)
        }

        view?.findViewById<TextView>(R.id.tvRightButton)?.apply {
            (layoutParams as LinearLayout.LayoutParams).apply {
                weight = if (buttonRatio.second > 0) buttonRatio.second.toFloat() else 1.0f
                layoutParams = this
            }
            setText(rightButton)
            setOnClickListener(this@HitchDriverConfirmDialog::onRightButtonClick)
        }
    }

    private fun onSubTitleClick(view: View) = runNoQuickClick { callback?.onExplainClick() }

    private fun onSubTitleArrowClick(view: View) = runNoQuickClick { callback?.onExplainClick() }

    /**
     * The callback runs before dismiss, so the listener sees the dialog while it is still showing.
     */
    private fun onLeftButtonClick(view: View) = runNoQuickClick {
        callback?.onLeftButtonPicked()
        dismiss()
    }

    private fun onRightButtonClick(view: View) = runNoQuickClick {
        callback?.onRightButtonPicked()
        dismiss()
    }
}
