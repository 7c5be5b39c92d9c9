/*
 * AlertDialog for entering ID card digits. The constructor inflates the layout and wires the
 * clear, confirm and close buttons, and show attaches that view and sizes the window. Confirm
 * passes the input text to onClickConfirmBtnListener. setErrorText toggles the error line, and
 * setFirstSixText shows a prefix and caps the input so prefix plus input total 18 characters.
 */
package com.cytavel.userbundle.business.view

import android.app.AlertDialog
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.hellobikeatlas.R

class VerifyIdCardAlertDialog : AlertDialog {
    private lateinit var rootView: View
    var onClickConfirmBtnListener: ((String) -> Unit)? = null

    constructor(context: Context) : super(context) {
        init()
    }

    /**
     * In portrait the width is the screen width minus 38dp on each side: a 1080px screen at 3x
     * density gives 1080 - 2*114 = 852px. In landscape it is a fixed 320dp.
     */
    private fun adjustWindow() {
        window?.let {
            val layoutParams = it.attributes
            layoutParams.dimAmount = 0.5f
            layoutParams.horizontalMargin = 0f
            val display = it.windowManager.defaultDisplay
            val point = Point()
            display.getSize(point)
            layoutParams.width = if (isScreenOrientationPortrait()) {
                point.x - 2 * it.context.resources.getDimensionPixelSize(R.dimen.hmui_size_38dp)
            } else {
                it.context.resources.getDimensionPixelSize(R.dimen.hmui_size_320dp)
            }
            it.attributes = layoutParams
            it.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            // AlertDialog may set this flag when its own content has no text field; clearing it
            // lets inputEdit bring up the soft keyboard.
            it.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            // A transparent window background leaves only the inflated layout's own background
            // visible.
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    private fun init() {
        // Inflated without a parent and attached only in show; it exists from construction, so the
        // setters can run before show.
        rootView = LayoutInflater.from(context).inflate(R.layout.activity_verify_id_card_dialog, null)
        initView(rootView)
        setCanceledOnTouchOutside(false)
    }

    private fun initView(rootView: View) {
        rootView.findViewById<TextView>(R.id.clearTv).setOnClickListener {
            rootView.findViewById<EditText>(R.id.inputEdit).setText("")
        }
        rootView.findViewById<TextView>(R.id.confirmTv).setOnClickListener {
            onClickConfirmBtnListener?.invoke(rootView.findViewById<EditText>(R.id.inputEdit).text.toString())
        }
        rootView.findViewById<ImageView>(R.id.closeIv).setOnClickListener {
            dismiss()
        }
    }

    private fun isScreenOrientationPortrait(): Boolean {
        return context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
    }

    fun setErrorText(text: String?) {
        // Null or blank text hides the error line instead of showing an empty one.
        if (text.isNullOrBlank()) {
            rootView.findViewById<TextView>(R.id.errorTv).visibility = View.GONE
        } else {
            rootView.findViewById<TextView>(R.id.errorTv).visibility = View.VISIBLE
            rootView.findViewById<TextView>(R.id.errorTv).text = text
        }
    }

    fun setFirstSixText(text: String?) {
        // Blank text leaves the previous prefix and the input filter unchanged.
        if (text.isNullOrBlank()) return
        val firstSixTv = rootView.findViewById<TextView>(R.id.firstSixTv)
        firstSixTv.text = text
        // A six-character prefix such as "110101" leaves 18 - 6 = 12 characters for the input.
        rootView.findViewById<EditText>(R.id.inputEdit)
                .filters = arrayOf(InputFilter.LengthFilter(18 - firstSixTv.length()))
    }

    override fun show() {
        super.show()
        // AlertDialog installs its own content during the first show, so the custom view is set
        // afterwards to replace it, and the window is adjusted once that content is in place.
        setContentView(rootView)
        adjustWindow()
    }
}
