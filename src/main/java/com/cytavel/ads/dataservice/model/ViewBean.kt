/*
 * Holds the description of one view (its kind, placement, text items, image location and size) and
 * converts it to and from an Android Parcel. The Parcel constructor must read the fields in
 * exactly the order writeToParcel writes them. Nested Position, Text and ViewSize values are
 * handled by their own Parcelable code.
 */
package com.cytavel.ads.dataservice.model

import android.os.Parcel
import android.os.Parcelable

data class ViewBean(
    var type: String? = null, //image(图片)、text(文字)
    var position: Position? = null,
    var text: List<Text>? = null,
    var url: String? = null, //图片地址
    var viewSize: ViewSize? = null
) : Parcelable {
    companion object {
        const val NORMAL = 0 //默认
        const val BOLD = 2 //粗体

        const val VIEW_TYPE_IMAGE = "image"
        const val VIEW_TYPE_TEXT = "text"
        @JvmField
        val CREATOR: Parcelable.Creator<ViewBean> = object : Parcelable.Creator<ViewBean> {
            override fun createFromParcel(source: Parcel): ViewBean = ViewBean(source)
            override fun newArray(size: Int): Array<ViewBean?> = arrayOfNulls(size)
        }
    }

    /**
     * Reads the fields in the same order writeToParcel writes them. Any mismatch would shift every
     * later value into the wrong field.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readParcelable<Position>(Position::class.java.classLoader),
        source.createTypedArrayList(Text.CREATOR),
        source.readString(),
        source.readParcelable<ViewSize>(ViewSize::class.java.classLoader)
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(type)
        writeParcelable(position, 0)
        // This pairs with createTypedArrayList(Text.CREATOR) in the Parcel constructor, so each
        // Text is rebuilt by its own creator.
        writeTypedList(text)
        writeString(url)
        writeParcelable(viewSize, 0)
    }
}
