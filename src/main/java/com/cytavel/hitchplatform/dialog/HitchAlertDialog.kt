/*
 * Shows a general alert dialog with an optional title, content text, close icon and either one
 * confirm button or a pair of buttons. A companion factory writes the layout flags (single or
 * double button, swapped buttons, outside-tap cancel, bottom sheet) into the arguments Bundle, and
 * onCreate reads them back; the chained setters only store text, sizes, gravity and listeners in
 * fields. onViewCreated then copies those fields into the views and wires the buttons, so every
 * setter must run before the view is created, since later calls change no view. Each button click
 * goes to its listener when one is set and otherwise dismisses the dialog.
 */
package com.cytavel.hitchplatform.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.utils.setVisibleOrGone
import com.cytavel.vehicle.ui.iconfont.IconFontTextView

/**
 *    Desc : 通用的提示弹窗
 */
class HitchAlertDialog: HitchBaseDialog(), DialogInterface {

    /** The listeners get this dialog as their DialogInterface; cancelling it closes it. */
    override fun cancel() = dismiss()

    /**
     * Title and content both pass through Html.fromHtml after toString, so markup in them is
     * rendered: a title of "<b>Paid</b>" shows Paid in bold, and any spans already on a
     * CharSequence are lost.
     */
    private var title:CharSequence = ""

    /**
     * Sizes go to TextView.setTextSize(float), which reads them as sp; the title defaults to 18
     * and the content to 14.
     */
    private var titleSize = 18f

    private var content:CharSequence = ""

    private var contentSize = 14f

    private var gravity = Gravity.START

    /**
     * Empty button text falls back to a string resource when the view is built: hitch_confirm and
     * hitch_cancel for the pair, hitch_known for the single button.
     */
    private var positiveText:CharSequence = ""

    private var negativeText:CharSequence = ""

    /**
     * A listener gets this dialog as its DialogInterface, and the dialog is not dismissed on its
     * behalf, so a listener that should close it must call dismiss or cancel itself.
     */
    private var positiveListener: ((DialogInterface) -> Unit)? = null

    private var negativeListener: ((DialogInterface) -> Unit)? = null

    private var showCloseIcon = false

    // 反转两个按钮的点击 - 即反转 positive 和 negative 点击
    private var reverseClick = false

    // 单个按钮
    private var singleClick = false

    // 点击外部是否能够取消 - 默认为 true
    private var outsideCancel = true

    // 是否底部弹窗
    private var bottomSheet = false

    public fun setTitle(title: CharSequence):HitchAlertDialog{
        this.title = title
        return this
    }

    public fun setTitleSize(titleSize:Float):HitchAlertDialog{
        this.titleSize = titleSize
        return this
    }

    /**
     * Named setGravity2; it takes a Gravity constant such as Gravity.CENTER, which is applied to
     * the content text only.
     */
    public fun setGravity2(gravity: Int): HitchAlertDialog {
        this.gravity = gravity
        return this
    }

    public fun setContent(content:CharSequence): HitchAlertDialog {
        this.content = content
        return this
    }

    public fun setContentSize(contentSize:Float): HitchAlertDialog {
        this.contentSize = contentSize
        return this
    }

    public fun setPositiveButton(text: CharSequence, listener: ((DialogInterface) -> Unit)? = null): HitchAlertDialog {
       this.positiveText = text
       this.positiveListener = listener
       return this
    }

    public fun setNegativeButton(text: CharSequence, listener: ((DialogInterface) -> Unit)? = null): HitchAlertDialog {
        this.negativeText = text
        this.negativeListener = listener
        return this
    }

    public fun setShowCloseIcon(showCloseIcon:Boolean): HitchAlertDialog {
        this.showCloseIcon = showCloseIcon
        return this
    }

    override fun getContentViewId(): Int {
        return R.layout.hitch_platform_dialog_alert_dialog
    }

    /**
     * Reading a flag from non-null arguments that lack its key gives false, so the true fallback
     * for outsideCancel applies only when no arguments exist at all, as with a bare constructor
     * call. createSingleButton writes no reverse key, which therefore reads as false.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        reverseClick = arguments?.getBoolean(KEY_REVERSE_CLICK) ?: false
        singleClick = arguments?.getBoolean(KEY_SINGLE_CLICK) ?: false
        outsideCancel = arguments?.getBoolean(KEY_OUTSIDE_CANCEL) ?: true
        bottomSheet = arguments?.getBoolean(KEY_BOTTOM) ?: false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<View>(R.id.tvTitle).setVisibleOrGone(!TextUtils.isEmpty(title))
        requireView().findViewById<TextView>(R.id.tvTitle).text = Html.fromHtml(title.toString())
        requireView().findViewById<TextView>(R.id.tvTitle).textSize = this.titleSize

        requireView().findViewById<View>(R.id.tvContent).setVisibleOrGone(!TextUtils.isEmpty(content))
        requireView().findViewById<TextView>(R.id.tvContent).text = Html.fromHtml(content.toString())
        requireView().findViewById<TextView>(R.id.tvContent).textSize = this.contentSize
        requireView().findViewById<TextView>(R.id.tvContent).gravity = this.gravity

        // The close icon only dismisses and never calls the positive or negative listener,
        // whatever reverseClick says.
        requireView().findViewById<View>(R.id.ivClose).setVisibleOrGone(showCloseIcon)
        requireView().findViewById<IconFontTextView>(R.id.ivClose).setOnClickListener {
            onCloseClick(this,it)
        }

        // The single layout shows tvConfirm and hides the llClick pair, and the double layout does
        // the reverse, so after this call only one set of buttons is visible.
        if (!singleClick) {
            setupTwoButtons()
        } else {
            setupSingleButton()
        }

        // 设置外部是否可取消
        setCanceledOnTouchOutside(outsideCancel)
    }

    // 设置两个按钮
    private fun setupTwoButtons() {
        requireView().findViewById<View>(R.id.tvConfirm).makeGone()
        requireView().findViewById<View>(R.id.llClick).makeVisible()

        // Normal order: tvPositive carries the positive text in the filled blue style with white
        // text, and tvNegative carries the negative text in the outlined style.
        if (!reverseClick) {
            requireView().findViewById<TextView>(R.id.tvPositive).text =
                if (TextUtils.isEmpty(positiveText)) getString(R.string.hitch_confirm) else positiveText
            requireView().findViewById<TextView>(R.id.tvNegative).text =
                if (TextUtils.isEmpty(negativeText)) getString(R.string.hitch_cancel) else negativeText

            // 设置背景色
            requireView().findViewById<TextView>(R.id.tvNegative).setBackgroundResource(R.drawable.hitch_shape_blue_stroke_radius_4_bg)
            requireView().findViewById<TextView>(R.id.tvPositive).setBackgroundResource(R.drawable.hitch_shape_blue_radis_4_bg)

            requireView().findViewById<TextView>(R.id.tvPositive)
                .setTextColor(ContextCompat.getColor(requireActivity(), R.color.hitch_color_ffffff))
            requireView().findViewById<TextView>(R.id.tvNegative)
                .setTextColor(ContextCompat.getColor(requireActivity(), R.color.hitch_color_0078ff))
        } else {
            // With reverseClick the texts and styles swap places: tvNegative shows the positive
            // text filled, and tvPositive shows the negative text outlined. The click handlers
            // swap listeners the same way, so each listener stays tied to its own text.
            requireView().findViewById<TextView>(R.id.tvNegative).text =
                if (TextUtils.isEmpty(positiveText)) getString(R.string.hitch_confirm) else positiveText
            requireView().findViewById<TextView>(R.id.tvPositive).text =
                if (TextUtils.isEmpty(negativeText)) getString(R.string.hitch_cancel) else negativeText

            // 设置背景色
            requireView().findViewById<TextView>(R.id.tvPositive).setBackgroundResource(R.drawable.hitch_shape_blue_stroke_radius_4_bg)
            requireView().findViewById<TextView>(R.id.tvNegative).setBackgroundResource(R.drawable.hitch_shape_blue_radis_4_bg)

            requireView().findViewById<TextView>(R.id.tvNegative)
                .setTextColor(ContextCompat.getColor(requireActivity(), R.color.hitch_color_ffffff))
            requireView().findViewById<TextView>(R.id.tvPositive)
                .setTextColor(ContextCompat.getColor(requireActivity(), R.color.hitch_color_0078ff))
        }

        // Both views are wired the same in either order; which listener runs is decided at click
        // time in onPositiveClick and onNegativeClick from reverseClick.
        requireView().findViewById<TextView>(R.id.tvPositive).setOnClickListener {
            onPositiveClick(this,it)
        }

        requireView().findViewById<TextView>(R.id.tvNegative).setOnClickListener {
            onNegativeClick(this,it)
        }
    }

    // 设置单个按钮
    private fun setupSingleButton() {
        requireView().findViewById<View>(R.id.tvConfirm).makeVisible()
        requireView().findViewById<View>(R.id.llClick).makeGone()

        // Only positiveText and positiveListener feed the single button; anything passed to
        // setNegativeButton goes unused in this mode.
        requireView().findViewById<TextView>(R.id.tvConfirm).text =
            if (TextUtils.isEmpty(positiveText)) getString(R.string.hitch_known) else positiveText

        requireView().findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            onSingleButtonClick(this,it)
        }
    }

    private fun onCloseClick(dialog: HitchAlertDialog, view: View){
        dialog.dismiss()
    }


    /**
     * Worked case: with reverseClick true and only a negative listener set, a tap on tvPositive,
     * which shows the negative text, invokes that listener, while a tap on tvNegative finds no
     * positive listener and dismisses.
     */
    private fun onPositiveClick(dialog: HitchAlertDialog, view: View){
        if (!dialog.reverseClick) {
            if (dialog.positiveListener != null) {
                dialog.positiveListener?.invoke(dialog)
            } else {
                dialog.dismiss()
            }
        } else {
            if (dialog.negativeListener != null) {
                dialog.negativeListener?.invoke(dialog)
            } else {
                dialog.dismiss()
            }
        }
    }

    private fun onNegativeClick(dialog: HitchAlertDialog, view: View){
        if (!dialog.reverseClick) {
            if (dialog.negativeListener != null) {
                dialog.negativeListener?.invoke(dialog)
            } else {
                dialog.dismiss()
            }
        } else {
            if (dialog.positiveListener != null) {
                dialog.positiveListener?.invoke(dialog)
            } else {
                dialog.dismiss()
            }
        }
    }

    /**
     * Same rule as the pair: the positive listener if one is set, otherwise dismiss.
     */
    private fun onSingleButtonClick(dialog: HitchAlertDialog, view: View){
        if (dialog.positiveListener != null) {
            dialog.positiveListener?.invoke(dialog)
        } else {
            dialog.dismiss()
        }
    }

    /**
     * Returns the flag read from arguments in onCreate, so it reads false if asked before onCreate
     * has run.
     */
    override fun useBottomSheet(): Boolean {
        return bottomSheet
    }

    /**
     * Argument keys for the four flags; they are private, so callers set the flags through the
     * factories below.
     */
    companion object {
        private const val KEY_REVERSE_CLICK = "key_reverse_click"
        private const val KEY_SINGLE_CLICK = "key_single_click"
        private const val KEY_OUTSIDE_CANCEL = "key_outside_cancel"
        private const val KEY_BOTTOM = "key_bottom"

        // 创建单个按钮的弹框
        fun createSingleButton(outsideCancel: Boolean = true,bottomSheet: Boolean = false): HitchAlertDialog {
            // outsideCancel defaults to true and reaches setCanceledOnTouchOutside in
            // onViewCreated.
            return HitchAlertDialog().apply {
                arguments = Bundle().apply {
                    putBoolean(KEY_SINGLE_CLICK, true)
                    putBoolean(KEY_OUTSIDE_CANCEL, outsideCancel)
                    putBoolean(KEY_BOTTOM, bottomSheet)
                }
            }
        }

        // 创建两个按钮的弹框
        fun createDoubleButton(
            reverseClick: Boolean = false,
            outsideCancel: Boolean = true,
            bottomSheet: Boolean = false):HitchAlertDialog{
            // Writes all four keys, so every flag read in onCreate comes from the caller or these
            // defaults.
            return HitchAlertDialog().apply {
                arguments = Bundle().apply {
                    putBoolean(KEY_SINGLE_CLICK, false)
                    putBoolean(KEY_REVERSE_CLICK, reverseClick)
                    putBoolean(KEY_OUTSIDE_CANCEL, outsideCancel)
                    putBoolean(KEY_BOTTOM, bottomSheet)
                }
            }
        }
    }

}
