/*
 * Shows a bottom-sheet dialog that asks the user to pick one of two options and reports the choice
 * to a listener. The caller passes a HitchPeerDialogState, which is stored in the fragment
 * arguments and drawn in onViewCreated as a title, a bulleted list of lines, an optional
 * preselection and the button text. The two check views act as a single choice: picking one clears
 * the other, restyles both labels and enables the OK button. On OK the dialog dismisses and calls
 * the listener with 0 for left, 1 for right or -1 for neither. Every view is found again on each
 * access, so a lookup gives null while the dialog has no view.
 */
package com.cytavel.hitch.business.order.details.newdriver.dialog

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.parseColor
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.vehicle.ui.iconfont.IconFontTextView

class HitchPeerDialog : HitchBaseDialog() {

    companion object {
        /**
         * Held in the companion and lazy, so each color is parsed on first use and then shared by
         * all instances.
         */
        private val COLOR_FF0083FF by lazy {
            ("#FF0083FF").parseColor()
        }
        private val COLOR_FF242729 by lazy {
            ("#FF242729").parseColor()
        }
        private val COLOR_FF879099 by lazy {
            ("#FF879099").parseColor()
        }
        /**
         * Each pixel size is converted once, on first use, and then reused.
         */
        private val DP_8 by lazy {
            8.0.dpToPxInt()
        }
        private val DP_12 by lazy {
            12.0.dpToPxInt()
        }
        private val DP_4 by lazy {
            4.0.dpToPxInt()
        }
        /**
         * The key that show writes the state under and that onViewCreated reads it from.
         */
        private const val ARG_STATE = "key_parcelize"

        /**
         * The state goes into arguments rather than a field, so it comes back if the fragment is
         * recreated. The listener is a plain field, so the caller sets it on the returned
         * instance.
         */
        fun show(fragmentManager: FragmentManager, state: HitchPeerDialogState): HitchPeerDialog {
            return HitchPeerDialog().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_STATE, state)
                }
                show(fragmentManager, "javaClass")
            }
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.hitch_dialog_peer_layout
    }

    override fun useBottomSheet(): Boolean = true

    override fun getTheme(): Int =
        R.style.VehicleNaviSelectDialogStyle

    /**
     * The click handlers must be attached before renderState, because a preselection is applied
     * through performClick and only has an effect once these handlers are set.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        closeButton?.setOnClickListener(::onCloseClick)
        okButton?.setOnClickListener(::onOkClick)
        leftCheckIV?.setOnClickListener(::onLeftCheckClick)
        rightCheckIV?.setOnClickListener(::onRightCheckClick)
        renderState(arguments?.getParcelable(ARG_STATE))
    }

    private fun renderState(state: HitchPeerDialogState?) {
        view?.findViewById<TextView>(androidx.room.R.id.title)!!.text = state?.title ?: ""
        view?.findViewById<LinearLayout>(com.alipay.mobile.antui.R.id.contentLayout)?.apply {
            // Clearing first means a second render replaces the rows instead of adding to them.
            removeAllViews()
            state?.contentList?.forEach {
                // Each line becomes a row of two TextViews on top of each other. The first draws
                // only the bullet, and the second holds the text.
                addView(FrameLayout(context).apply {
                    addView(TextView(context).apply {
                        textSize = 14f
                        setTextColor(COLOR_FF879099)
                        setLineSpacing(DP_4.toFloat(), 1f)
                        compoundDrawablePadding = DP_8
                        setCompoundDrawablesRelativeWithIntrinsicBounds(
                            R.drawable.hitch_circle_879099_size_4,
                            0,
                            0,
                            0
                        )
                        // A single space gives the bullet view one line of height. With the same
                        // text size and line spacing, the bullet lines up with the text's first
                        // line.
                        text = " "
                    }, FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ))
                    addView(TextView(context).apply {
                        textSize = 14f
                        setTextColor(COLOR_FF879099)
                        // The start padding pushes the text past the bullet drawn by the view
                        // beneath it.
                        setPadding(DP_12, 0, 0, 0)
                        setLineSpacing(DP_4.toFloat(), 1f)
                        text = it
                    }, FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ))
                })
            }
        }
        // The list is hidden when there is no state or no lines, so an empty list takes no space.
        view?.findViewById<LinearLayout>(com.alipay.mobile.antui.R.id.contentLayout)?.visibility = if (state == null || state.contentList.isEmpty()) View.GONE else View.VISIBLE
        // A selectIndex of 0 or 1 simulates a tap on that option. Any other value, such as the
        // default -1, leaves both unselected, and the OK button then stays disabled.
        when (state?.selectIndex) {
            0 -> leftCheckIV?.performClick()
            1 -> rightCheckIV?.performClick()
        }
        okButton?.text = state?.buttonText
        // Run after the preselection so the button's state also matches when nothing was selected.
        updateOkButtonEnabled()
    }

    /**
     * These getters run findViewById each time they are read and hold no reference to the view.
     */
    private val HitchBaseDialog.closeButton: IconFontTextView?
        get() = view?.findViewById(R.id.closeButton)

    private fun onCloseClick(view: View) {
        runNoQuickClick {
            dismiss()
        }
    }

    private val HitchBaseDialog.okButton: TextView?
        get() = view?.findViewById(R.id.okButton)

    /**
     * Called only from onOkClick. It is never called when the dialog is closed with the close
     * button.
     */
    var listener: ISureListener? = null

    private fun onOkClick(view: View) {
        runNoQuickClick {
            dismiss()
            // 0 for the left option, 1 for the right one, -1 when neither is selected
            listener?.onClick(
                when {
                    this.view?.findViewById<ImageView>(R.id.leftCheckIV)?.isSelected == true -> 0
                    this.view?.findViewById<ImageView>(R.id.rightCheckIV)?.isSelected == true -> 1
                    else -> -1
                }
            )
        }
    }

    private fun onLeftCheckClick(view: View) {
        // A tap on an option that is already selected is ignored, so a second tap never clears it.
        // After the first pick, exactly one option stays selected.
        if (!view.isSelected) {
            view.isSelected = true
            rightCheckIV?.isSelected = false
            leftCheckTV?.also {
                it.setTextColor(COLOR_FF0083FF)
                // The icon sits above the label as a top compound drawable. The colors and icons
                // of both labels are swapped together.
                it.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0,
                    R.drawable.hitch_ic_peer_selected,
                    0,
                    0
                )
            }
            rightCheckTV?.also {
                it.setTextColor(COLOR_FF242729)
                it.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0,
                    R.drawable.hitch_ic_no_peer_normal,
                    0,
                    0
                )
            }
            updateOkButtonEnabled()
        }
    }

    private fun onRightCheckClick(view: View) {
        if (!view.isSelected) {
            view.isSelected = true
            leftCheckIV?.isSelected = false
            rightCheckTV?.also {
                it.setTextColor(COLOR_FF0083FF)
                it.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0,
                    R.drawable.hitch_ic_no_peer_selected,
                    0,
                    0
                )
            }
            leftCheckTV?.also {
                it.setTextColor(COLOR_FF242729)
                it.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0,
                    R.drawable.hitch_ic_peer_normal,
                    0,
                    0
                )
            }
            updateOkButtonEnabled()
        }
    }

    /**
     * Receives 0, 1 or -1, as mapped in onOkClick.
     */
    interface ISureListener {
        fun onClick(select: Int)
    }

    private fun updateOkButtonEnabled() {
        // OK is enabled only while one of the two options is selected.
        val enabled = leftCheckIV?.isSelected == true || rightCheckIV?.isSelected == true
        okButton?.isEnabled = enabled
    }

    private val HitchBaseDialog.leftCheckIV: ImageView?
        get() = view?.findViewById(R.id.leftCheckIV)

    private val HitchBaseDialog.leftCheckTV: TextView?
        get() = view?.findViewById(R.id.leftCheckTV)

    private val HitchBaseDialog.rightCheckIV: ImageView?
        get() = view?.findViewById(R.id.rightCheckIV)

    private val HitchBaseDialog.rightCheckTV: TextView?
        get() = view?.findViewById(R.id.rightCheckTV)

    /**
     * The defaults give an empty title, no lines, no preselection (-1) and the default button
     * text.
     */
    data class HitchPeerDialogState(
        val title: String = "",
        val contentList: List<String> = emptyList(),
        val selectIndex: Int = -1,
        val buttonText: String = "确认"
    ) : Parcelable {

        // The fields are read in the same order writeToParcel writes them. A null string or list
        // falls back to the same default the constructor uses.
        constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.createStringArrayList() ?: emptyList(),
            parcel.readInt(),
            parcel.readString() ?: "确认"
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(title)
            parcel.writeStringList(contentList)
            parcel.writeInt(selectIndex)
            parcel.writeString(buttonText)
        }

        override fun describeContents(): Int {
            return 0
        }

        // It must be named CREATOR so Parcelable can find it when the state is read back from the
        // arguments Bundle.
        companion object CREATOR : Parcelable.Creator<HitchPeerDialogState> {
            override fun createFromParcel(parcel: Parcel): HitchPeerDialogState {
                return HitchPeerDialogState(parcel)
            }

            override fun newArray(size: Int): Array<HitchPeerDialogState?> {
                return arrayOfNulls(size)
            }
        }
    }

}
