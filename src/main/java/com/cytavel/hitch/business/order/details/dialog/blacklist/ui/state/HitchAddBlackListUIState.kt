/*
 * Holds the text and styling for the add-to-blacklist confirmation dialog, with a default for
 * every field, and makes this state Parcelable. The parcel constructor and writeToParcel must
 * handle the ten fields in the same order, and CREATOR links that constructor to the platform's
 * parcel reading.
 */
package com.cytavel.hitch.business.order.details.dialog.blacklist.ui.state

import android.graphics.Typeface
import android.os.Parcel
import android.os.Parcelable

import com.cytavel.hitchplatform.utils.parseColor
import com.cytavel.mvi.core.UIState

/**
 * Describe: 界面 UI 状态
 * @property title 标题
 * @property titleTextSize 标题的字体大小
 * @property titleTextStyle 标题的字体风格
 * @property titleTextColor 标题的字体颜色
 * @property content 描述内容
 * @property contentTextSize 描述内容的字体大小
 * @property contentTextStyle 描述内容的字体风格
 * @property contentTextColor 描述内容的字体颜色
 * @property leftButtonTitle 取消按钮的文本
 * @property rightButtonTitle 确认按钮的文本
 */
data class HitchAddBlackListUIState(
    val title: String = "加入黑名单",
    val titleTextSize: Float = 18f,
    val titleTextStyle: Int = Typeface.BOLD,
    val titleTextColor: Int = "#242629".parseColor(),

    val content: String = "加入黑名单后，你将不再看到对方的订单，对方也不再看到你的订单，可在【个人主页】查看清单。",
    val contentTextSize: Float = 14f,
    val contentTextStyle: Int = Typeface.NORMAL,
    val contentTextColor: Int = "#242629".parseColor(),

    val leftButtonTitle: String = "取消",
    val rightButtonTitle: String = "拉黑",

    ) : UIState,
    Parcelable {
    /**
     * Reads fields in the same order that writeToParcel writes them. A null title or content
     * becomes "", but a null button text falls back to "取消" or "拉黑".
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readFloat(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readFloat(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString() ?: "取消",
        parcel.readString() ?: "拉黑"
    ) {
    }

    /**
     * Writes the ten fields in declaration order. Changing this order needs the same change in the
     * parcel constructor, or values are read into the wrong fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeFloat(titleTextSize)
        parcel.writeInt(titleTextStyle)
        parcel.writeInt(titleTextColor)
        parcel.writeString(content)
        parcel.writeFloat(contentTextSize)
        parcel.writeInt(contentTextStyle)
        parcel.writeInt(contentTextColor)
        parcel.writeString(leftButtonTitle)
        parcel.writeString(rightButtonTitle)
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android finds it as the static CREATOR field when it rebuilds this state
     * from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<HitchAddBlackListUIState> {
        override fun createFromParcel(parcel: Parcel): HitchAddBlackListUIState {
            return HitchAddBlackListUIState(parcel)
        }

        /**
         * Returns an array of the requested size with every slot null.
         */
        override fun newArray(size: Int): Array<HitchAddBlackListUIState?> {
            return arrayOfNulls(size)
        }
    }

}
