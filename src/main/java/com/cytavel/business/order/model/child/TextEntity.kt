/*
 * Describes one styled piece of text and applies it to a TextView. The view is hidden when the
 * text is empty; otherwise it is shown with the text, its parsed color and a bold or normal
 * weight. It is Parcelable, with fields written and read in the same order.
 */
package com.cytavel.business.order.model.child

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Parcel
import android.os.Parcelable
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cytavel.hellobikeatlas.R
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show

data class TextEntity(
        val text: String? = null,//文本内容
        val textColor: String? = null,//文本颜色
        val bold: Boolean = false//是否加粗
) : Parcelable {
    /**
     * Bold is stored as an int, and only 1 reads back as true.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            1 == source.readInt()
    )

    /**
     * Parses textColor, e.g. "#FF0000". If parsing throws on a missing or malformed value like
     * "abc", it falls back to the text_color_333333 resource.
     */
    private fun getColor(context: Context): Int {
        return try {
            Color.parseColor(textColor)
        } catch (e: Exception) {
            ContextCompat.getColor(context, R.color.text_color_333333)
        }
    }

    fun bindTextView(textView: TextView) {
            // Null or empty text hides the view, so callers need not check before binding.
            if (text.isNullOrEmpty()) {
                textView.hide()
            } else {
                textView.show()
                textView.text = text
                textView.setTextColor(getColor(textView.context))
                // Both branches set the typeface, so a reused view never keeps bold from an
                // earlier bind.
                textView.typeface = if (bold) Typeface.defaultFromStyle(Typeface.BOLD) else Typeface.defaultFromStyle(Typeface.NORMAL)
            }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(text)
        writeString(textColor)
        writeInt((if (bold) 1 else 0))
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TextEntity> = object : Parcelable.Creator<TextEntity> {
            override fun createFromParcel(source: Parcel): TextEntity = TextEntity(source)

            override fun newArray(size: Int): Array<TextEntity?> = arrayOfNulls(size)
        }
    }
}
