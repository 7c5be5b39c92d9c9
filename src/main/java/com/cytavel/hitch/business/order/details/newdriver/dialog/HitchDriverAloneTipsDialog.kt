/*
 * A bottom-sheet dialog that shows a title, a subtitle, an optional image and two text buttons,
 * all taken from a parcelable State. show() puts the State into the fragment arguments and shows
 * the dialog. When the view is created, onViewCreated wires the buttons and then calls bindState
 * with the State read back from those arguments. The callers' leftClickListener and
 * rightClickListener are plain fields, not arguments, and are only read when a button is clicked.
 */
package com.cytavel.hitch.business.order.details.newdriver.dialog

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.middle.securitycenter.util.loadImage
import com.cytavel.vehicle.ui.iconfont.IconFontTextView

class HitchDriverAloneTipsDialog : HitchBaseDialog() {

    companion object {
        /**
         * Bundle key that show() writes the State under and onViewCreated reads it back from.
         */
        private const val KEY_STATE = "key_state"

        /**
         * Returns the dialog itself, so a caller can assign the click listeners after show(); that
         * still works because each listener field is only read when its button is tapped.
         */
        fun show(fragmentManager: FragmentManager, state: State) =
            HitchDriverAloneTipsDialog().also {
                it.arguments = Bundle().also { bundle ->
                    bundle.putParcelable(KEY_STATE, state)
                }
                // The tag is the literal text "javaClass", so every dialog shown this way carries
                // the same tag.
                it.show(fragmentManager, "javaClass")
            }
    }

    /**
     * Receives the clicked view before the dialog dismisses; when null, the button only dismisses.
     */
    var leftClickListener: View.OnClickListener? = null
    var rightClickListener: View.OnClickListener? = null

    override fun getContentViewId(): Int = R.layout.hitch_dialog_driver_alone_tip

    override fun getTheme(): Int {
        return R.style.VehicleNaviSelectDialogStyle
    }

    override fun useBottomSheet(): Boolean = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listener runs before dismiss(), so it is called while the dialog is still showing.
        this.view?.findViewById<TextView>(R.id.leftButton)?.setOnClickListener {
            runNoQuickClick {
                leftClickListener?.onClick(it)
                dismiss()
            }
        }
        this.view?.findViewById<TextView>(R.id.rightButton)?.setOnClickListener {
            runNoQuickClick {
                rightClickListener?.onClick(it)
                dismiss()
            }
        }
        // The close button dismisses without calling either click listener.
        this.view?.findViewById<IconFontTextView>(R.id.closeButton)?.setOnClickListener {
            runNoQuickClick {
                dismiss()
            }
        }
        // If the arguments or the State are missing, bindState receives null and every view keeps
        // the text from the layout.
        bindState(arguments?.getParcelable(KEY_STATE))
    }

    /**
     * Any field a caller omits uses these default texts. A contentImageResId of 0 means no
     * resource image, and an empty contentImageUrl means no remote image.
     */
    data class State(
        val title: String = "警告",
        val subTitle: String = "警告",
        val contentImageUrl: String = "",
        val contentImageResId: Int = 0,
        val leftButtonText: String = "取消",
        val rightButtonText: String = "确认",
    ) : Parcelable {
        /**
         * Reads the fields in exactly the order writeToParcel writes them. A null string falls
         * back to the same default the primary constructor uses.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString() ?: "警告",
            parcel.readString() ?: "警告",
            parcel.readString() ?: "",
            parcel.readInt(),
            parcel.readString() ?: "取消",
            parcel.readString() ?: "确认"
        ) {
        }

        /**
         * Keep this write order in step with the Parcel constructor above, or the fields would be
         * read back into the wrong properties.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(title)
            parcel.writeString(subTitle)
            parcel.writeString(contentImageUrl)
            parcel.writeInt(contentImageResId)
            parcel.writeString(leftButtonText)
            parcel.writeString(rightButtonText)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Parcelable needs a companion named CREATOR so getParcelable can rebuild a State from the
         * Parcel.
         */
        companion object CREATOR : Parcelable.Creator<State> {
            override fun createFromParcel(parcel: Parcel): State {
                return State(parcel)
            }

            override fun newArray(size: Int): Array<State?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * A resource id takes priority over a URL. For example, contentImageResId = 5 with a URL shows
     * the resource and ignores the URL, while id 0 with an empty URL leaves the image view
     * untouched.
     */
    private fun bindState(state: State?) {
        state?.run {
            view?.findViewById<TextView>(R.id.leftButton)?.text = this.leftButtonText
            view?.findViewById<TextView>(R.id.rightButton)?.text = this.rightButtonText
            view?.findViewById<TextView>(R.id.title)?.text = this.title
            view?.findViewById<TextView>(R.id.subTitle)?.text = this.subTitle
            if (state.contentImageResId != 0) {
                view?.findViewById<ImageView>(R.id.contentIV)!!.setImageResource(this.contentImageResId)
            } else if (!TextUtils.isEmpty(state.contentImageUrl)) {
                view?.findViewById<ImageView>(R.id.contentIV)?.run {
                    this.loadImage(state.contentImageUrl)
                }
            }
        }
    }
}
